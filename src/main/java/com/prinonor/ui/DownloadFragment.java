/*
 * Lists downloaded songs from DownloadTaskDao in the reverse of the order the DAO returns them,
 * lets the user play or delete each entry, puts one ad view in the ad container, and lets the user
 * pick the download directory. While the fragment is visible, refreshRunnable is registered with
 * SongDownloader, and each call reloads the list on a background executor. The reload's
 * onPostExecute refills downloadTasks in place, and listAdapter reads that list through the
 * HeaderFooterAdapter wrapper. Deleting goes through a confirmation dialog, then a disk-executor
 * task that removes the row and the file, then the same reload.
 */
package com.prinonor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinonor.MusicApp;
import com.prinonor.R;
import com.prinonor.data.DownloadTask;
import com.prinonor.db.DownloadTaskDao;
import com.prinonor.util.AppUtils;
import com.prinonor.util.HeaderFooterAdapter;
import com.prinonor.util.Logger;
import com.prinonor.util.SongDownloader;
import com.seldelio.FbAdManager;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralNativeAdHelper;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.rating.RatingActivity;
import com.recommend.RecommendManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class DownloadFragment extends SupportFragment {

    /**
     * Static, so it outlives this fragment instance; set when a song is opened and cleared in
     * onResume, which may then start RatingActivity.
     */
    private static boolean pendingRating;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter adapter;
    /**
     * The same list instance is handed to listAdapter at construction, so it is cleared and
     * refilled in place and never reassigned.
     */
    private ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
    private ImageView emptyView;
    /**
     * Holds only the most recent reload, so that onDestroyView can cancel it; earlier reloads
     * started by overlapping refreshes are not kept here.
     */
    private AsyncTask loadTask;
    private FrameLayout adContainer;
    private TextView storePathView;
    /**
     * Registered with SongDownloader between onSupportVisible and onSupportInvisible. Each time the listener is
     * invoked, the list is reloaded from the database.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadDownloads();
        }
    };
    /**
     * Binds one DownloadTask per list_item row: thumbnail, title and artist, a tap that plays the
     * song and a long press that asks to delete it.
     */
    private com.zhy.adapter.recyclerview.CommonAdapter listAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<DownloadTask>(MusicApp.appContext, R.layout.list_item, downloadTasks) {

        // One shared option set: thumbnails are center-cropped, and default_thumbnail shows both
        // while loading and when the image URL fails.
        com.bumptech.glide.request.RequestOptions thumbnailOptions = new com.bumptech.glide.request.RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_thumbnail)
                .error(R.drawable.default_thumbnail);

        @Override
        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final DownloadTask task, int position) {
            ImageView imageView = holder.getView(R.id.itemThIV);
            // Glide is bound to _mActivity, so its requests follow that activity's lifecycle.
            com.bumptech.glide.Glide.with(_mActivity).load(task.getImageUrl()).apply(thumbnailOptions).into(imageView);
            ((TextView) holder.getView(R.id.itemTitleView)).setText(task.getName());
            ((TextView) holder.getView(R.id.itemTextView)).setText(task.getArtistName());
            holder.setOnClickListener(R.id.list_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteTask builds a File from this same play URL, so for downloads it is a
                    // local path; pendingRating makes the next onResume consider the rating
                    // screen.
                    AppUtils.openAudio(MusicApp.appContext, task.getPlayUrl());
                    pendingRating = true;
                }
            });
            holder.setOnLongClickListener(R.id.list_item, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    confirmDelete(_mActivity, task);
                    // Consumed, so the press does not also open the song.
                    return true;
                }
            });
        }
    };

    /**
     * Only the positive button leads to deleteTask; the negative button just dismisses the dialog.
     */
    private void confirmDelete(Activity activity, final DownloadTask task) {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .content(R.string.del_des2)
                .positiveText(R.string.ok_text)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
                        materialDialog.dismiss();
                        deleteTask(task);
                    }
                })
                .negativeText(R.string.cancel_text)
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Runs on AppUtils.diskExecutor, removing the database row by id and then the file, and
     * reloads the list on the main thread afterwards.
     */
    private void deleteTask(DownloadTask task) {
        new AsyncTask<DownloadTask, Void, Void>() {
            @Override
            protected Void doInBackground(DownloadTask... params) {
                DownloadTaskDao.deleteTask(MusicApp.appContext, params[0].id);

                // If no file exists at the play path, only the database row is removed.
                File file = new File(params[0].getPlayUrl());
                if (file.exists()) {
                    file.delete();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // No reload while the hosting activity is finishing, since its views may already
                // be going away.
                if (_mActivity.isFinishing()) {
                    return;
                }
                loadDownloads();
            }
        }.executeOnExecutor(AppUtils.diskExecutor, task);
    }

    /**
     * Preloads the download ad first, so updateAdContainer may find one ready when the list
     * arrives; the DAO query runs on AppUtils.backgroundExecutor.
     */
    private void loadDownloads() {
        MintegralAdHelper.preloadDownloadAd();
        loadTask = new AsyncTask<Void, Void, ArrayList<DownloadTask>>() {
            @Override
            protected ArrayList<DownloadTask> doInBackground(Void... url) {
                return DownloadTaskDao.getAllTasks(MusicApp.appContext);
            }

            @Override
            protected void onPostExecute(ArrayList<DownloadTask> downloadTasks) {
                super.onPostExecute(downloadTasks);
                // The empty image depends only on this query's result; the old rows are still
                // cleared below, so stale entries disappear.
                if (downloadTasks.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Fixed views are dropped before the item count changes, so none is left at a
                // position that no longer fits the new list.
                adapter.clearFixedViews();
                // Rows returned as A, B, C are shown as C, B, A, so the last row the DAO returns
                // is on top.
                Collections.reverse(downloadTasks);
                DownloadFragment.this.downloadTasks.clear();
                DownloadFragment.this.downloadTasks.addAll(downloadTasks);
                adapter.notifyDataSetChanged();
                // Runs after the new list is in place, because updateAdContainer returns early
                // while downloadTasks is empty.
                updateAdContainer();
            }
        }.executeOnExecutor(AppUtils.backgroundExecutor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ad resources are released when the fragment itself is destroyed, not when only its view
        // is.
        com.mintergalsdk.MintegralAdManager.release();
    }

    /**
     * Takes the first non-null view in this order: the FbAdManager banner, the two download ad
     * views, then the native backup view. The container is replaced only when a view is found, so
     * an ad already shown stays otherwise.
     */
    private void updateAdContainer() {
        if (!isAdded()) return;
        if (downloadTasks.size() == 0) return;
        // Any Throwable from the ad calls is caught and printed, so an ad failure here does not
        // stop the list from showing.
        try {
            View adView = FbAdManager.getBannerView(getActivity());
            if (adView == null) {
                adView = MintegralAdHelper.getDownloadAdView();
            }
            if (adView == null) {
                adView = MintegralNativeAdHelper.getDownloadAdView();
            }
            if (adView != null) {
                adContainer.removeAllViews();
                adContainer.addView(adView);
            } else {
                adView = MintegralNativeAdHelper.getBackupAdView();
                if (adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        SongDownloader.addListener(refreshRunnable);
        refreshRunnable.run();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Paired with onSupportVisible, so no reloads happen while the fragment is hidden.
        SongDownloader.removeListener(refreshRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug("Download", "onActivityResult requestCode:: " + requestCode + " resultCode " + resultCode);

        // 102 is the request code passed to startActivityForResult by the store path click
        // listener; only a confirmed result is used.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // The picker is started for a single directory; if several URIs came back, each is
            // saved in turn and the last one wins.
            for (Uri uri : Utils.getSelectedFilesFromResult(data)) {
                File file = Utils.getFileForUri(uri);
                Logger.logDebug("Download", "onActivityResult requestCode:: " + file.getPath());
                // The path is saved before it is shown, so later getDownloadPath calls return the
                // chosen directory.
                AppUtils.saveDownloadPath(file.getPath());
                storePathView.setText(file.getPath());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.download_fragment, container, false);

        recyclerView = view.findViewById(R.id.download_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MusicApp.appContext);
        recyclerView.setLayoutManager(layoutManager);
        // listAdapter is wrapped so fixed views can sit among the rows; change notifications go
        // through the wrapper.
        adapter = new HeaderFooterAdapter(listAdapter);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.empty_iv);

        adContainer = view.findViewById(R.id.ad_framelayout);
        // If any of the four MusicApp flags checked here is set, RecommendManager is shown 100 ms
        // later through the ad container's message queue.
        if (com.prinonor.MusicApp.isSleepTimerEnabled() || com.prinonor.MusicApp.isOfflineEnabled() || com.prinonor.MusicApp.isLyricsEnabled() || MusicApp.isEqualizerEnabled()) {
            adContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecommendManager.getInstance().show(_mActivity);
                }
            }, 100);
        }

        storePathView = view.findViewById(R.id.download_store_tv);
        // Shows the saved download directory; tapping it opens the directory picker.
        storePathView.setText(AppUtils.getDownloadPath());

        storePathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MusicApp.appContext, FilePickerActivity.class);
                // Pick a single directory, allowing new folders to be created.
                i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
                i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, true);
                i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);

                // Start in the current download directory.
                i.putExtra(FilePickerActivity.EXTRA_START_PATH, AppUtils.getDownloadPath());

                // The result arrives in onActivityResult under this same request code.
                startActivityForResult(i, 102);
            }
        });
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask does not call onPostExecute, so the pending reload cannot touch
        // the views being released.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so each song tap leads to at most one check, even when none
        // of the flags is set.
        if (pendingRating) {
            pendingRating = false;
            if (com.prinonor.MusicApp.isSleepTimerEnabled() || com.prinonor.MusicApp.isOfflineEnabled() || com.prinonor.MusicApp.isLyricsEnabled() || MusicApp.isEqualizerEnabled()) {
                // Uses the same four flags as the recommendation in onCreateView.
                RatingActivity.start(MusicApp.appContext, "", MusicApp.appContext.getString(R.string.download2_rating2));
            }
        }
    }

}
