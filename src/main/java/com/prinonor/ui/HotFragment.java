/*
 * Shows a paged song list from one of two SongProvider implementations, chosen once per view from
 * MusicApp flags. loadSongs queries the provider on AppUtils.diskExecutor and cancels any earlier
 * load. Its onPostExecute then shows an error or empty state, replaces the list after a
 * pull-to-refresh, or appends a page with an optional ad view. Paginate drives paging through
 * paginateCallbacks, which read the loading and hasMore fields that loadSongs updates. The first
 * load starts in onLazyInitView with the refresh spinner already on, so it takes the replace path.
 */
package com.prinonor.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinonor.MusicApp;
import com.prinonor.R;
import com.prinonor.data.SongProvider;
import com.prinonor.data.jamendo.JamendoTrackLoader;
import com.prinonor.data.tube.YouTubeTrackLoader;
import com.prinonor.util.AppUtils;
import com.prinonor.util.HeaderFooterAdapter;
import com.prinonor.util.Logger;
import com.prinonor.util.TimeFormatter;
import com.prinonor.view.DownloadDialog;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralNativeAdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class HotFragment extends SupportFragment {

    private RecyclerView recyclerView;
    private HeaderFooterAdapter adapter;
    /**
     * Backing list handed to songAdapter at construction, so it is changed in place.
     */
    private ArrayList<SongInfo> songs = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Keeps paging state: reset() is called before a refresh, and hasMorePages() is checked after
     * each appended page.
     */
    private SongProvider dataSource;
    private AsyncTask loadTask;
    private TextView statusView;
    /**
     * True from onPreExecute until onPostExecute; Paginate reads it through isLoading, so it does
     * not start another load meanwhile.
     */
    private boolean loading;
    /**
     * Returned as is by hasLoadedAllItems; initViews and the refresh path set it false, and an
     * appended last page sets it true.
     */
    private boolean hasMore = true;
    private com.zhy.adapter.recyclerview.CommonAdapter songAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<SongInfo>(MusicApp.appContext, R.layout.list_item, songs) {

        com.bumptech.glide.request.RequestOptions thumbnailOptions = new com.bumptech.glide.request.RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_thumbnail)
                .error(R.drawable.default_thumbnail);

        @Override
        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final SongInfo song, int position) {
            ImageView imageView = holder.getView(R.id.itemThIV);
            com.bumptech.glide.Glide.with(_mActivity).load(song.getSongCover()).apply(thumbnailOptions).into(imageView);
            ((TextView) holder.getView(R.id.itemTitleView)).setText(song.getSongName());
            ((TextView) holder.getView(R.id.itemTextView)).setText(song.getArtist());
            TextView dateTv = holder.getView(R.id.time_tv);
            dateTv.setVisibility(View.VISIBLE);
            // Normalised to milliseconds for the formatter; for example, a from-type 3 song with
            // duration 215 becomes 215000.
            long duration = 0L;
            // Songs of from-type 3 report their duration in seconds
            if (song.getFromType() == 3) {
                duration = song.getDuration() * 1000L;
            } else {
                duration = song.getDuration();
            }
            dateTv.setText(TimeFormatter.formatDuration(duration));

            holder.setOnClickListener(R.id.list_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog goes to the child fragment manager, so it belongs to this
                    // fragment.
                    DownloadDialog.newInstance(song).show(getChildFragmentManager());
                }
            });
        }
    };
    private com.paginate.Paginate paginator;
    /**
     * onLoadMore triggers loadSongs, isLoading returns loading, and hasLoadedAllItems returns hasMore.
     */
    com.paginate.Paginate.Callbacks paginateCallbacks = new com.paginate.Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            loadSongs();
        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return hasMore;
        }
    };

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        // The spinner's end position is 60 dp, converted to pixels for the current screen.
        refreshLayout.setProgressViewOffset(true, 0, AppUtils.dpToPx(getContext(), 60f));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(_mActivity, R.color.colorPrimary2),
                ContextCompat.getColor(_mActivity, R.color.colorPrimary),
                ContextCompat.getColor(_mActivity, R.color.sdcound_primary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.logDebug("HotFragment","onRefresh>>>>");
                // Resetting the provider makes the refresh start again from its first page; the
                // swipe has already turned refreshing on, so onPostExecute replaces the list.
                if (dataSource != null) {
                    dataSource.reset();
                }
                loadSongs();
            }
        });

        recyclerView = view.findViewById(R.id.hot_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MusicApp.appContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HeaderFooterAdapter(songAdapter);
        recyclerView.setAdapter(adapter);
        statusView = view.findViewById(R.id.status_iv);

        // The paginator is built with threshold 2 and starts with setHasMoreDataToLoad(false) and hasMore
        // false. It is switched with setHasMoreDataToLoad(true) once a page arrives.
        paginator = com.paginate.Paginate.with(recyclerView, paginateCallbacks).setLoadingTriggerThreshold(2).build();
        paginator.setHasMoreDataToLoad(false);
        hasMore = false;
    }

    /**
     * setBounds is needed because setCompoundDrawables draws the drawable with the bounds it
     * already has.
     */
    private void showNetworkError() {
        recyclerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(MusicApp.appContext, R.drawable.ic_error);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        statusView.setCompoundDrawables(null, drawable, null, null);
        statusView.setText(R.string.network2_error2);
    }

    private void initDataSource() {
        // The first loader is used only when both flags are unset; either flag selects the second.
        if (!com.prinonor.MusicApp.isSleepTimerEnabled() && !com.prinonor.MusicApp.isLyricsEnabled()) {
            dataSource = new JamendoTrackLoader();
        } else {
            dataSource = new YouTubeTrackLoader();
        }
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(MusicApp.appContext, R.drawable.ic_empty);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        statusView.setCompoundDrawables(null, drawable, null, null);
        statusView.setText(R.string.empty_error);
    }

    /**
     * Only the newest load reaches onPostExecute, because the previous task is cancelled before a
     * new one starts.
     */
    private void loadSongs() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, List<SongInfo>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = true;
                recyclerView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                // Preloads the list ad, so that onPostExecute may find one for the page being
                // loaded.
                MintegralAdHelper.preloadListAd();
            }

            @Override
            protected List<SongInfo> doInBackground(Void... params) {
                Logger.logDebug("HotFragment", "doInBackground getRecommondMusic");
                if (dataSource != null) {
                    // With no data source the result is null, and it is then shown as a network
                    // error.
                    return dataSource.loadTracks(MusicApp.appContext);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<SongInfo> songInfos) {
                super.onPostExecute(songInfos);
                // No UI work while the hosting activity is finishing.
                if (_mActivity.isFinishing()) {
                    return;
                }
                loading = false;
                // Null means network error; an empty page with an empty list shows the empty
                // state; an empty page after earlier pages only stops the spinner and keeps the
                // list.
                if (songInfos == null) {
                    refreshLayout.setRefreshing(false);
                    showNetworkError();
                } else if (songInfos.size() == 0 && songs.size() == 0) {
                    refreshLayout.setRefreshing(false);
                    showEmpty();
                } else if (songInfos == null || songInfos.size() == 0) {
                    refreshLayout.setRefreshing(false);
                } else {
                    View adView = MintegralAdHelper.getListAdView();
                    if (adView == null) {
                        adView = MintegralNativeAdHelper.getListAdView();
                    }

                    // Each page is shuffled before it is shown, so the order differs between
                    // loads.
                    Collections.shuffle(songInfos);

                    // Refresh path: replaces the songs and drops the earlier ad fixed views,
                    // inserts no new ad, and returns before the append path.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                        songs.clear();
                        adapter.clearFixedViews();
                        songs.addAll(songInfos);
                        paginator.setHasMoreDataToLoad(true);
                        hasMore = false;
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    int itemInsertedCount = songInfos.size();
                    // start is read before addFixedView, so the notified range begins at the old
                    // end of the list.
                    int start = adapter.getItemCount();
                    if (adView != null && songInfos.size() > 3) {
                        // Example: with 20 items in the adapter, start is 20 and the ad goes at
                        // 22; a page of 10 songs then notifies 11 insertions from 20. Requiring
                        // more than 3 songs keeps that position inside the new page.
                        int insertPos = adapter.getItemCount() + 2;
                        HeaderFooterAdapter.FixedViewInfo fixedViewInfo = new HeaderFooterAdapter.FixedViewInfo(adView, insertPos);
                        adapter.addFixedView(insertPos, fixedViewInfo);
                        itemInsertedCount += 1;
                    }

                    songs.addAll(songInfos);
                    adapter.notifyItemRangeInserted(start, itemInsertedCount);
                    // When the provider reports no more pages, the paginator stops and hasMore
                    // becomes true; otherwise paging stays on.
                    if (dataSource != null && !dataSource.hasMorePages()) {
                        paginator.setHasMoreDataToLoad(false);
                        hasMore = true;
                    } else {
                        paginator.setHasMoreDataToLoad(true);
                    }
                }
            }
        }.executeOnExecutor(AppUtils.diskExecutor);
    }

    @Override
    public void onLazyInitView(Bundle bundle) {
        super.onLazyInitView(bundle);
        Logger.logDebug("HotFragment","onLazyInitView>>>>>");
        // The spinner is turned on before the first load, so its result takes the refresh
        // (replace) path.
        refreshLayout.setRefreshing(true);
        loadSongs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.hot_fragment, container, false);
        // The data source is created again for each new view, before the views that use it are set
        // up.
        initDataSource();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending load and the paginator, via unbind(), are both released together with the
        // view.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (paginator != null) {
            // unbind detaches Paginate from the RecyclerView, so no more load-more calls arrive
            // for this view.
            paginator.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
