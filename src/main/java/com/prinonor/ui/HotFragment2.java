/*
 * Shows a list of songs in a RecyclerView, with pull-to-refresh, an empty or error status view in
 * place of the list, and a download dialog when a row is tapped. onLazyInitView picks a track
 * loader from the "type" argument and starts refresh(). refresh() fetches the first page on a disk
 * executor and, while the swipe spinner is showing, replaces the list and slots in an ad view.
 * Once a page reports that more remain, Paginate calls loadMore() through paginateCallbacks to
 * append pages. The loading and allLoaded flags are shared between the load tasks and those
 * callbacks, and loadTask holds the load in flight.
 */
package com.prinonor.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinonor.MusicApp;
import com.prinonor.data.soundcloud.SoundCloudTrackLoader;
import com.prinonor.util.HeaderFooterAdapter;
import com.prinonor.util.Logger;
import com.prinonor.util.TimeFormatter;
import com.prinonor.util.AppUtils;
import com.prinonor.R;
import com.prinonor.bean.YTubeBean;
import com.prinonor.view.DownloadDialog;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralNativeAdHelper;
import com.paginate.Paginate;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class HotFragment2 extends SupportFragment {
    /**
     * Tag for the debug lines written through Logger.
     */
    private static final String TAG = "MusicArchive";

    /**
     * Used when no arguments are set; onLazyInitView maps 4 to the "Top 50" loader and any other
     * value to "New & hot".
     */
    private int type = 2;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Each of loadMore and refresh cancels this task before starting its own, and a cancelled
     * AsyncTask never reaches onPostExecute, so a superseded result is never applied.
     */
    private AsyncTask loadTask;
    /**
     * Wraps songAdapter so fixed views such as ads can sit among the song rows; the counts taken
     * from it include those views.
     */
    private HeaderFooterAdapter adapter;
    private TextView statusView;
    private SoundCloudTrackLoader dataSource;
    /**
     * True from the start of a page load until its onPostExecute; Paginate reads it through
     * isLoading so it does not ask for a second page meanwhile.
     */
    private boolean loading;
    /**
     * Set true once the loader reports no further pages; Paginate reads it through
     * hasLoadedAllItems.
     */
    protected boolean allLoaded;
    /**
     * Built when the first page reports more data, and unbound in onDestroy.
     */
    private Paginate paginate;
    Paginate.Callbacks paginateCallbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            loadMore();
        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return allLoaded;
        }
    };

    /**
     * Backing list shared with songAdapter; it is changed only in onPostExecute, on the main
     * thread.
     */
    private ArrayList<SongInfo> songs = new ArrayList<>();

    private CommonAdapter<SongInfo> songAdapter = new CommonAdapter<SongInfo>(MusicApp.appContext, R.layout.list_item, songs) {
        // Shared by every row: the cover is centre-cropped, and the default thumbnail shows while
        // loading and when loading fails.
        RequestOptions thumbnailOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_thumbnail)
                .error(R.drawable.default_thumbnail);

        @Override
        protected void convert(ViewHolder holder, final SongInfo songInfo, int position) {
            ImageView iv = holder.getView(R.id.itemThIV);
            Glide.with(_mActivity)
                    .load(songInfo.getSongCover())
                    .apply(thumbnailOptions)
                    .into(iv);
            ((TextView) holder.getView(R.id.itemTitleView)).setText(songInfo.getSongName());
            ((TextView) holder.getView(R.id.itemTextView)).setText(songInfo.getArtist());
            TextView durationView = holder.getView(R.id.time_tv);

            long duration;
            // TimeFormatter is given milliseconds, so a YTubeBean duration of 215 becomes 215000,
            // while other SongInfo durations are passed as they are; only this branch makes the
            // duration view visible.
            if (songInfo instanceof YTubeBean) {
                durationView.setVisibility(View.VISIBLE);
                // YouTube durations are given in seconds
                duration = songInfo.getDuration() * 1000L;
            } else {
                duration = songInfo.getDuration();
            }
            durationView.setText(TimeFormatter.formatDuration(duration));

            // Tapping a row opens a DownloadDialog for that row's song, hosted by this fragment's
            // child fragment manager.
            holder.setOnClickListener(R.id.list_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadDialog dialog = DownloadDialog.newInstance(songInfo);
                    dialog.showIfNotShown(getChildFragmentManager());
                }
            });
        }
    };

    /**
     * The type is kept in the arguments so it is still there when the fragment is recreated. It is
     * read back in onLazyInitView.
     */
    public static HotFragment2 newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        HotFragment2 fragment = new HotFragment2();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hot_fragment, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // Puts the refresh spinner 60dp down, converted to pixels for the screen density.
        swipeRefresh.setProgressViewOffset(true, 0, AppUtils.dpToPx(getContext(), 60.0F));
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(_mActivity, R.color.colorPrimary2),
                ContextCompat.getColor(_mActivity, R.color.colorPrimary),
                ContextCompat.getColor(_mActivity, R.color.sdcound_primary));
        // A swipe leaves the spinner showing, and refresh's onPostExecute reads that state to
        // replace the list rather than append to it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.logDebug(TAG, "onRefresh>>>>");
                refresh();
            }
        });

        recyclerView = view.findViewById(R.id.hot_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(MusicApp.appContext));
        adapter = new HeaderFooterAdapter(songAdapter);
        recyclerView.setAdapter(adapter);

        // Shows the empty or error message, and is made visible only when the list is hidden.
        statusView = view.findViewById(R.id.status_iv);
    }

    /**
     * Hides the list and shows the empty message with an icon above it; setCompoundDrawables draws
     * with the drawable's bounds, so they are set from its intrinsic size first.
     */
    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(MusicApp.appContext, R.drawable.ic_empty);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        statusView.setCompoundDrawables(null, drawable, null, null);
        statusView.setText(R.string.empty_error);
    }

    /**
     * Same layout as showEmpty with the error icon and text; shown whenever a load returns null.
     */
    private void showError() {
        recyclerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(MusicApp.appContext, R.drawable.ic_error);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        statusView.setCompoundDrawables(null, drawable, null, null);
        statusView.setText(R.string.network2_error2);
    }

    /**
     * Appends the next page and is started only by Paginate's onLoadMore.
     */
    private void loadMore() {
        if (loadTask != null)
            loadTask.cancel(true);
        // Set before the page is fetched, so pagination asks for no other page meanwhile.
        loading = true;

        loadTask = new AsyncTask<Void, Void, List<SongInfo>>() {
            private boolean paginated;

            @Override
            protected List<SongInfo> doInBackground(Void... voids) {
                Logger.logDebug(TAG, "doInBackground getTopMoreSoundCloud");
                // With the offline flag off, no page is fetched and the null result shows the
                // error view.
                if (MusicApp.isOfflineEnabled()) {
                    Pair<List<SongInfo>, Boolean> pair = dataSource.loadNextPage();
                    if (pair != null) {
                        // pair.second tells whether more pages remain, and pair.first holds this
                        // page's songs.
                        paginated = pair.second;
                        return pair.first;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<SongInfo> songInfos) {
                super.onPostExecute(songInfos);
                // No view is touched once the host activity is finishing.
                if (_mActivity.isFinishing())
                    return;

                loading = false;

                if (songInfos == null) {
                    swipeRefresh.setRefreshing(false);
                    showError();
                    return;
                }

                // An empty page with nothing listed shows the empty view; an empty page after
                // earlier rows only stops the spinner.
                if (songInfos.size() == 0 && songs.size() == 0) {
                    showEmpty();
                    return;
                }

                if (songInfos == null || songInfos.size() == 0) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                // A page reporting more data enables pagination, creating it on first use; a page
                // reporting none marks all loaded, but only once pagination exists.
                if (MusicApp.isOfflineEnabled()) {
                    if (paginated) {
                        if (paginate == null)
                            paginate = Paginate.with(recyclerView, paginateCallbacks).setLoadingTriggerThreshold(2).build();
                        paginate.setHasMoreDataToLoad(true);
                        loading = false;
                        allLoaded = false;
                    } else {
                        if (paginate != null) {
                            paginate.setHasMoreDataToLoad(false);
                            loading = false;
                            allLoaded = true;
                        }
                    }
                }

                // The insert starts at the wrapping adapter's count before the append; for
                // example, with 20 items counted, 10 new songs are announced at 20 through 29.
                int originPos = adapter.getItemCount();
                songs.addAll(songInfos);
                songAdapter.notifyItemRangeInserted(originPos, songInfos.size());

            }
        }.executeOnExecutor(AppUtils.diskExecutor);
    }

    /**
     * Loads the first page, either from a swipe or from onLazyInitView; onPreExecute shows the
     * list again and asks for an ad.
     */
    private void refresh() {
        if (loadTask != null)
            loadTask.cancel(true);

        loadTask = new AsyncTask<Void, Void, List<SongInfo>>() {
            private boolean paginated;

            @Override
            protected List<SongInfo> doInBackground(Void... voids) {
                Logger.logDebug(TAG, "doInBackground getRecommondMusic");
                // The fetch runs when any one of the three feature flags is on.
                if (MusicApp.isOfflineEnabled() || MusicApp.isSleepTimerEnabled() || MusicApp.isLyricsEnabled()) {
                    // A swipe before onLazyInitView has set dataSource ends here with null, and so shows
                    // the error view.
                    if (dataSource != null) {
                        Pair<List<SongInfo>, Boolean> pair = dataSource.loadFirstPage();
                        if (pair != null) {
                            paginated = pair.second;
                            return pair.first;
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(List<SongInfo> songInfos) {
                super.onPostExecute(songInfos);
                if (_mActivity.isFinishing())
                    return;

                loading = false;

                if (songInfos == null) {
                    swipeRefresh.setRefreshing(false);
                    showError();
                    return;
                }

                if (songInfos.size() == 0 && songs.size() == 0) {
                    swipeRefresh.setRefreshing(false);
                    showEmpty();
                    return;
                }

                if (songInfos == null || songInfos.size() == 0) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                if (MusicApp.isOfflineEnabled()) {
                    if (paginated) {
                        if (paginate == null)
                            paginate = Paginate.with(recyclerView, paginateCallbacks).setLoadingTriggerThreshold(2).build();
                        paginate.setHasMoreDataToLoad(true);
                        loading = false;
                        allLoaded = false;
                    } else {
                        if (paginate != null) {
                            paginate.setHasMoreDataToLoad(false);
                            loading = false;
                            allLoaded = true;
                        }
                    }
                }

                // The spinner is showing after a swipe or the first load, and then the list is
                // replaced; otherwise the page is appended below.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                    songs.clear();
                    // Clears the fixed views so the previous ad does not stay among the new songs.
                    adapter.clearFixedViews();

                    // The first helper's ad view is used if it has one, otherwise the native
                    // helper's; with neither, no ad is added.
                    View adView = MintegralAdHelper.getAdView();
                    if (adView == null)
                        adView = MintegralNativeAdHelper.getAdView();

                    // the ad goes two rows past the current end of the list
                    if (adView != null) {
                        // The ad's position is the count after clearing plus 2; for example, a
                        // count of 0 puts it at 2.
                        int pos = adapter.getItemCount();
                        adapter.addFixedView(pos + 2, new HeaderFooterAdapter.FixedViewInfo(adView, pos + 2));
                    }

                    songs.addAll(songInfos);
                    // Notifies the whole data set because the list was replaced, not extended.
                    adapter.notifyDataSetChanged();
                    return;
                }

                // This append runs only with the offline flag on; otherwise the page is dropped.
                if (MusicApp.isOfflineEnabled()) {
                    int originPos = adapter.getItemCount();
                    int addSize = songInfos.size();

                    View adView = MintegralAdHelper.getAdView();
                    if (adView == null)
                        adView = MintegralNativeAdHelper.getAdView();

                    if (adView != null) {
                        adapter.addFixedView(originPos + 2, new HeaderFooterAdapter.FixedViewInfo(adView, originPos + 2));
                        // The ad row is counted in the insert, so 10 songs plus an ad announce 11
                        // rows from originPos.
                        addSize = addSize + 1;
                    }

                    songs.addAll(songInfos);
                    adapter.notifyItemRangeInserted(originPos, addSize);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Set on the main thread before the background fetch begins, so Paginate sees the
                // load at once.
                loading = true;
                recyclerView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);

                // The ad is requested at the start of each refresh, and onPostExecute takes
                // whatever ad view the helpers hold by then.
                MintegralAdHelper.loadAd();
            }
        }.executeOnExecutor(AppUtils.diskExecutor);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Keeps the default of 2 when the fragment has no arguments.
        if (getArguments() != null)
            type = getArguments().getInt("type");

        dataSource = SoundCloudTrackLoader.forId(type == 4 ? "Top 50" : "New & hot");

        Logger.logDebug(TAG, "onLazyInitView>>>>> " + type);

        // Turning the spinner on first makes this first load take the replace path in
        // onPostExecute.
        swipeRefresh.setRefreshing(true);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches Paginate from the RecyclerView when the fragment is destroyed.
        if (paginate != null)
            paginate.unbind();
    }
}
