/*
 * Shows a dialog for one song that offers download, play and a license or feedback action, plus a
 * banner ad. The song arrives through the fragment arguments and is read back in initViews, which
 * first checks storage permission and then wires the click handlers. For source types 11, 12, 3
 * and 2, a click starts an AsyncTask that resolves a URL, writes it into the shared songInfo, and
 * then runs a callback that dismisses the dialog and downloads or plays. Only the latest task is
 * kept in downloadTask, so that onDestroyView can cancel it.
 */
package com.prinonor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldelio.FbAdManager;
import com.prinonor.MusicApp;
import com.prinonor.api.BaiduMusicClient;
import com.prinonor.api.NetMusicUrlResolver;
import com.prinonor.fb.StatsReporter;
import com.prinonor.util.SongDownloader;
import com.prinonor.util.Logger;
import com.prinonor.util.AppUtils;
import com.prinonor.R;
import com.prinonor.bean.BaiduModel;
import com.prinonor.bean.NetMusicModel;
import com.prinonor.bean.YTubeBean;
import com.prinonor.ui.MusicPlayerActivity;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralInterstitialHelper;
import com.mintergalsdk.MintegralNativeAdHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.VideoStream;

public class DownloadDialog extends BaseDialogFragment {

    /**
     * Host activity cached in onAttach; it is used for the permission request and handed to
     * SongDownloader wrapped in a WeakReference.
     */
    private Activity activity;
    /**
     * Progress view shown by each resolver's onPreExecute and hidden in its onPostExecute; it
     * stays null when initViews returns early because permission was denied.
     */
    private View loadingView;
    /**
     * Song read from the arguments; the resolver tasks overwrite its download and song URLs, and
     * the click callbacks read them back afterwards.
     */
    private SongInfo songInfo;
    /**
     * Holds only the most recently started resolver task, so a second click replaces the reference
     * and only that latest task is cancelled in onDestroyView.
     */
    private AsyncTask downloadTask;

    /**
     * Packs the song into the arguments under the key "song", which initViews reads back; fragment
     * arguments survive re-creation, where a constructor field would be lost.
     */
    public static DownloadDialog newInstance(SongInfo songInfo) {

        DownloadDialog instance = new DownloadDialog();
        Bundle args = new Bundle();
        args.putParcelable("song", songInfo);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_dialog;
    }

    /**
     * Uses the class name as the fragment tag, so a call while a dialog with that tag is already
     * added does nothing. Any exception from show, such as the IllegalStateException a commit
     * throws after the activity state is saved, is printed and swallowed.
     */
    public void showIfNotShown(FragmentManager fragmentManager) {
        try {
            if (fragmentManager.findFragmentByTag(DownloadDialog.class.getName()) == null) {
                show(fragmentManager, DownloadDialog.class.getName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        // Reads the parcelable stored by newInstance under the same key.
        songInfo = bundle.getParcelable("song");
        // Storage permission is checked before any view is looked up; when it is not granted the
        // dialog closes with a toast and no click handler or ad is attached.
        boolean granted = AppUtils.requestStoragePermission(activity);
        if (!granted) {
            try {
                dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            AppUtils.showToast(R.string.permission_text_tips);
            return;
        }
        loadingView = rootView.findViewById(R.id.parse_load_linear);
        TextView nameTv = rootView.findViewById(R.id.download_title_tv);
        String songName = songInfo.getSongName();
        nameTv.setText(songName);
        // Initialised here, before the banner lookup at the end of this method and before any
        // click can query its interstitial state.
        MintegralAdHelper.init(getActivity());
        // Download: types 11, 12, 3 and 2 resolve a URL asynchronously and continue in the
        // callback; any other type must already carry its download URL and proceeds at once.
        rootView.findViewById(R.id.download_download2_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online sources need their stream URL resolved before the download starts
                if (songInfo.getFromType() == 11) {
                    // Runs on the main thread from onPostExecute, after the resolved URL has been
                    // stored in songInfo. Dismissal is skipped when isActive reports false, since
                    // the dialog may already have closed while the task ran.
                    fetchNetMusicUrl((NetMusicModel) songInfo, new Runnable() {
                        @Override
                        public void run() {
                            if (isActive()) {
                                try {
                                    dismiss();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            // A failed lookup stores null or an empty string, and both land in the
                            // toast branch; for example an exception inside NetMusicUrlResolver
                            // leaves null here.
                            if (!TextUtils.isEmpty(songInfo.getDownloadUrl())) {
                                SongDownloader.download(MusicApp.appContext, songInfo, new WeakReference<>(activity));
                                // The native ad is shown only when all three helpers report
                                // nothing loaded or ready; if any one of them reports ready, this
                                // step is skipped.
                                if (!MintegralAdHelper.isInterstitialLoaded()
                                        && !MintegralInterstitialHelper.isReady()
                                        && !MintegralNativeAdHelper.isReady()) {
                                    MintegralNativeAdHelper.show();
                                }
                            } else {
                                AppUtils.showToast(R.string.parse_url_failure);
                            }
                        }
                    });
                } else if (songInfo.getFromType() == 12) {
                    fetchBaiduUrl((BaiduModel) songInfo, new Runnable() {
                        @Override
                        public void run() {
                            if (isActive()) {
                                try {
                                    dismiss();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(songInfo.getDownloadUrl())) {
                                SongDownloader.download(MusicApp.appContext, songInfo, new WeakReference<>(activity));
                                if (!MintegralAdHelper.isInterstitialLoaded()
                                        && !MintegralInterstitialHelper.isReady()
                                        && !MintegralNativeAdHelper.isReady()) {
                                    MintegralNativeAdHelper.show();
                                }
                            } else {
                                AppUtils.showToast(R.string.parse_url_failure);
                            }
                        }
                    });
                } else if (songInfo.getFromType() == 3) {
                    // Type 3 is cast to YTubeBean and its url field is resolved through NewPipe
                    // service 0; type 2 below uses service 1 instead.
                    fetchPrimaryStreamUrl(((YTubeBean) songInfo).url, new Runnable() {
                        @Override
                        public void run() {
                            if (isActive()) {
                                try {
                                    dismiss();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(songInfo.getDownloadUrl())) {
                                SongDownloader.download(MusicApp.appContext, songInfo, new WeakReference<>(activity));
                                if (!MintegralAdHelper.isInterstitialLoaded()
                                        && !MintegralInterstitialHelper.isReady()
                                        && !MintegralNativeAdHelper.isReady()) {
                                    MintegralNativeAdHelper.show();
                                }
                            } else {
                                AppUtils.showToast(R.string.parse_url_failure);
                            }
                        }
                    });
                } else if (songInfo.getFromType() == 2) {
                    fetchSecondaryStreamUrl(((YTubeBean) songInfo).url, new Runnable() {
                        @Override
                        public void run() {
                            if (isActive()) {
                                try {
                                    dismiss();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(songInfo.getDownloadUrl())) {
                                SongDownloader.download(MusicApp.appContext, songInfo, new WeakReference<>(activity));
                                if (!MintegralAdHelper.isInterstitialLoaded()
                                        && !MintegralInterstitialHelper.isReady()
                                        && !MintegralNativeAdHelper.isReady()) {
                                    MintegralNativeAdHelper.show();
                                }
                            } else {
                                AppUtils.showToast(R.string.parse_url_failure);
                            }
                        }
                    });
                } else {
                    // Direct path: the dialog is closed synchronously and the URL already stored
                    // on the song is used as is.
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        try {
                            e.printStackTrace();
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(songInfo.getDownloadUrl())) {
                        SongDownloader.download(MusicApp.appContext, songInfo, new WeakReference<>(activity));
                        if (!MintegralAdHelper.isInterstitialLoaded()
                                && !MintegralInterstitialHelper.isReady()
                                && !MintegralNativeAdHelper.isReady()) {
                            MintegralNativeAdHelper.show();
                        }
                    } else {
                        AppUtils.showToast(R.string.parse_url_failure);
                    }
                }
                // Reported as soon as the click is handled, before any asynchronous resolution
                // finishes, so it counts attempts whether or not a URL is found.
                StatsReporter.reportDownload(songInfo.getSongName());
            }
        });

        // Play mirrors the download handler but checks getSongUrl and opens MusicPlayerActivity
        // with the application context; the whole handler is wrapped so a failing cast or start is
        // only printed.
        rootView.findViewById(R.id.download_play2_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (songInfo.getFromType() == 11) {
                        fetchNetMusicUrl((NetMusicModel) songInfo, new Runnable() {
                            @Override
                            public void run() {
                                if (isActive()) {
                                    try {
                                        dismiss();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The resolvers set the song URL to the same value as the download
                                // URL, so an empty value here means resolution failed.
                                if (TextUtils.isEmpty(songInfo.getSongUrl())) {
                                    AppUtils.showToast(R.string.parse_url_failure);
                                } else {
                                    MusicPlayerActivity.start(MusicApp.appContext, songInfo);
                                }
                            }
                        });
                    } else if (songInfo.getFromType() == 12) {
                        fetchBaiduUrl((BaiduModel) songInfo, new Runnable() {
                            @Override
                            public void run() {
                                if (isActive()) {
                                    try {
                                        dismiss();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (TextUtils.isEmpty(songInfo.getSongUrl())) {
                                    AppUtils.showToast(R.string.parse_url_failure);
                                } else {
                                    MusicPlayerActivity.start(MusicApp.appContext, songInfo);
                                }
                            }
                        });
                    } else if (songInfo.getFromType() == 3) {
                        fetchPrimaryStreamUrl(((YTubeBean) songInfo).url, new Runnable() {
                            @Override
                            public void run() {
                                if (isActive()) {
                                    try {
                                        dismiss();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (TextUtils.isEmpty(songInfo.getSongUrl())) {
                                    AppUtils.showToast(R.string.parse_url_failure);
                                } else {
                                    MusicPlayerActivity.start(MusicApp.appContext, songInfo);
                                }
                            }
                        });
                    } else if (songInfo.getFromType() == 2) {
                        fetchSecondaryStreamUrl(((YTubeBean) songInfo).url, new Runnable() {
                            @Override
                            public void run() {
                                if (isActive()) {
                                    try {
                                        dismiss();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (TextUtils.isEmpty(songInfo.getSongUrl())) {
                                    AppUtils.showToast(R.string.parse_url_failure);
                                } else {
                                    MusicPlayerActivity.start(MusicApp.appContext, songInfo);
                                }
                            }
                        });
                    } else {
                        try {
                            dismiss();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(songInfo.getSongUrl())) {
                            AppUtils.showToast(R.string.parse_url_failure);
                        } else {
                            MusicPlayerActivity.start(MusicApp.appContext, songInfo);
                            Logger.logDebug("DownloadDialog", " getSongUrl ::" + songInfo.getSongUrl());
                        }
                    }
                    // Like the download report, this fires before any resolution completes.
                    StatsReporter.reportPlay();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        if (MusicApp.isLyricsEnabled() || MusicApp.isOfflineEnabled()
                || MusicApp.isEqualizerEnabled() || MusicApp.isSleepTimerEnabled()) {
            ImageView imageView = rootView.findViewById(R.id.cc_iv);
            imageView.setImageResource(R.drawable.ic_music_copyright);
            TextView ccTextView = rootView.findViewById(R.id.cc_text);
            ccTextView.setText(R.string.music_copyright2);
        }
        rootView.findViewById(R.id.download_license2_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog is closed first; only if dismiss throws and printing that also
                    // fails does the handler return without opening anything.
                    dismiss();
                } catch (Throwable e) {
                    try {
                        e.printStackTrace();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
                try {
                    if (MusicApp.isLyricsEnabled() || MusicApp.isOfflineEnabled()
                            || MusicApp.isEqualizerEnabled() || MusicApp.isSleepTimerEnabled()) {
                        // Feedback path: a fixed recipient array is passed to sendFeedbackEmail.
                        String[] defaultEmail = new String[]{"contact@mail.example"};
                        sendFeedbackEmail(defaultEmail);
                    } else {
                        // License path: an ACTION_VIEW intent started from this fragment; if no
                        // app can show the page, startActivity throws ActivityNotFoundException,
                        // which the outer catch prints.
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://creativecommons.org/licenses/by-nc/3.0/"));
                        startActivity(i);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // Banner chain: FbAdManager first, then the Mintegral banner, then the Mintegral native
        // view, and the first non-null view wins. The container is cleared before adding so only
        // one ad view is attached, and nothing changes when all three return null.
        FrameLayout adContainer2 = rootView.findViewById(R.id.ad2_container);
        View adView = FbAdManager.getBannerView(getActivity());
        if (adView == null) {
            adView = MintegralAdHelper.getBannerView();
            if (adView == null) {
                adView = MintegralNativeAdHelper.getNativeAdView();
            }
        }
        if (adView != null) {
            adContainer2.removeAllViews();
            adContainer2.addView(adView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because getActivity is non-null once attached; initViews relies on this
        // field for the permission request.
        activity = getActivity();
    }

    /**
     * Resolves a BaiduModel's URL from its song id and all_rate on AppUtils.taskExecutor.
     * onPreExecute shows the loader on the main thread, doInBackground runs fetchUrl off it, and
     * onPostExecute hides the loader, stores the URL in both songInfo fields and runs onDone.
     */
    private void fetchBaiduUrl(final BaiduModel model, final Runnable onDone) {
        downloadTask = new AsyncTask<Void, Void, String>() {
            private String fetchUrl(Void... params) {
                String url = null;
                try {
                    // Any Throwable is printed and leaves url null, which the callbacks treat as a
                    // failed lookup.
                    url = BaiduMusicClient.getMusicUrl(model.getSongId(), model.all_rate);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return url;
            }

            private void onUrlFetched(final String url) {
                Logger.logDebug("DownloadDialog", "onPostExecute url " + url);
                // Inside the anonymous class this calls AsyncTask's own onPostExecute, not the
                // override below, so it does not recurse.
                super.onPostExecute(url);
                loadingView.setVisibility(View.GONE);
                // When songInfo is null, onDone is skipped, so the dialog is neither dismissed nor
                // shows a toast.
                if (songInfo != null) {
                    songInfo.setDownloadUrl(url);
                    songInfo.setSongUrl(url);
                    if (onDone != null) {
                        onDone.run();
                    }
                }
            }

            @Override
            protected final String doInBackground(Void[] params) {
                return fetchUrl(params);
            }

            protected final void onPostExecute(String result) {
                onUrlFetched(result);
            }

            protected final void onPreExecute() {
                super.onPreExecute();
                loadingView.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AppUtils.taskExecutor);
    }

    /**
     * Same flow as fetchBaiduUrl, but the URL comes from NetMusicUrlResolver using only the song
     * id.
     */
    private void fetchNetMusicUrl(final NetMusicModel model, final Runnable onDone) {
        downloadTask = new AsyncTask<Void, Void, String>() {
            private String fetchUrl(Void... params) {
                String url = null;
                try {
                    url = NetMusicUrlResolver.resolveUrl(model.getSongId());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return url;
            }

            private void onUrlFetched(final String url) {
                Logger.logDebug("DownloadDialog", "onPostExecute url " + url);
                super.onPostExecute(url);
                loadingView.setVisibility(View.GONE);
                if (songInfo != null) {
                    songInfo.setDownloadUrl(url);
                    songInfo.setSongUrl(url);
                    if (onDone != null) {
                        onDone.run();
                    }
                }
            }

            @Override
            protected final String doInBackground(Void[] params) {
                return fetchUrl(params);
            }

            protected final void onPostExecute(String result) {
                onUrlFetched(result);
            }

            protected final void onPreExecute() {
                super.onPreExecute();
                loadingView.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AppUtils.taskExecutor);
    }

    /**
     * Resolves a page URL through NewPipe service 0, preferring the first audio stream and falling
     * back to the first video stream. With no streams it returns an empty string and on an
     * exception null; callers treat both as failure because they test with TextUtils.isEmpty.
     */
    private void fetchPrimaryStreamUrl(final String url, final Runnable onDone) {
        downloadTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String url = "";
                try {
                    // The page URL arrives as strings[0] from executeOnExecutor; the local url
                    // declared above shadows the method parameter.
                    final StreamInfo streamInfo = StreamInfo.getInfo(NewPipe.getService(0), strings[0]);
                    List<AudioStream> audioStreams = streamInfo.getAudioStreams();
                    List<VideoStream> streams = streamInfo.getVideoStreams();
                    if (audioStreams != null && audioStreams.size() > 0) {
                        url = audioStreams.get(0).getUrl();
                    } else if (streams != null && streams.size() > 0) {
                        url = streams.get(0).getUrl();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    url = null;
                }
                return url;
            }

            protected void onUrlFetched(final String url) {
                Logger.logDebug("DownloadDialog", "onPostExecute url " + url);
                super.onPostExecute(url);
                loadingView.setVisibility(View.GONE);
                if (songInfo != null) {
                    songInfo.setDownloadUrl(url);
                    songInfo.setSongUrl(url);
                    if (onDone != null) {
                        onDone.run();
                    }
                }
            }

            protected final void onPostExecute(String result) {
                onUrlFetched(result);
            }

            protected final void onPreExecute() {
                super.onPreExecute();
                loadingView.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AppUtils.taskExecutor, url);
    }

    /**
     * Like fetchPrimaryStreamUrl but uses service 1 and takes only the first audio stream; with no
     * audio streams or on an exception it returns null.
     */
    private void fetchSecondaryStreamUrl(final String url, final Runnable onDone) {
        downloadTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String url = null;
                try {
                    final StreamInfo streamInfo = StreamInfo.getInfo(NewPipe.getService(1), strings[0]);
                    List<AudioStream> audioStreams = streamInfo.getAudioStreams();
                    if (audioStreams != null && audioStreams.size() > 0) {
                        url = audioStreams.get(0).getUrl();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return url;
            }

            protected void onUrlFetched(final String url) {
                Logger.logDebug("DownloadDialog", "onPostExecute url " + url);
                super.onPostExecute(url);
                loadingView.setVisibility(View.GONE);
                if (songInfo != null) {
                    songInfo.setDownloadUrl(url);
                    songInfo.setSongUrl(url);
                    if (onDone != null) {
                        onDone.run();
                    }
                }
            }

            protected final void onPostExecute(String result) {
                onUrlFetched(result);
            }

            protected final void onPreExecute() {
                super.onPreExecute();
                loadingView.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AppUtils.taskExecutor, url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (downloadTask != null) {
            // cancel(true) interrupts the worker and makes AsyncTask call onCancelled instead of
            // onPostExecute, so the callback of that task never dismisses or starts anything after
            // the view is gone.
            downloadTask.cancel(true);
        }
        // Pairs with the init call in initViews.
        MintegralAdHelper.destroy();
    }

    /**
     * Opens an email composer for the given recipients from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is added. When resolveActivity finds no handler, nothing is started,
     * instead of startActivity throwing.
     */
    private static void sendFeedbackEmail(String[] defaultEmail) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, defaultEmail);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(MusicApp.appContext.getPackageManager()) != null) {
            MusicApp.appContext.startActivity(intent);
        }
    }
}
