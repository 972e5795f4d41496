/*
 * Searches through the NewPipe extractor's service 0 and maps each result to a YTubeBean,
 * collected in the returned SongInfo list. Paging relies on nextPageToken: when it is empty the
 * first page is requested, otherwise more items are fetched from that URL. prepareSearch clears
 * the token, onSaveInstanceState stores it and onViewCreated restores it. The loader writes the
 * new token and hasNextPage back onto the fragment from a background thread and posts showLoading
 * and hideAll to the main thread.
 */
package com.prinonor.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinonor.MusicApp;
import com.prinonor.util.AppUtils;
import com.prinonor.util.CachedAsyncLoader;
import com.prinonor.bean.YTubeBean;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class YouTubeSearchFragment extends BaseSearchFragment {

    /**
     * Volatile because the loader sets it on a background thread and isShowPullRefresh reads it on
     * the main thread.
     */
    private volatile boolean hasNextPage = false;
    private String nextPageToken = "";

    /**
     * Static and shared by all instances. onViewCreated resets it to the single entry "videos",
     * which every query the loader builds passes as its content filter.
     */
    private static final ArrayList<String> contentTypes = new ArrayList<>(1);

    @Override
    CachedAsyncLoader createLoader() {
        return new YouTubeSearchLoader(MusicApp.appContext, this);
    }

    @Override
    void prepareSearch() {
        // An empty token makes the next load fetch the first page of the new query.
        nextPageToken = "";
    }

    @Override
    boolean isShowPullRefresh() {
        return hasNextPage;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("nextPageToken", this.nextPageToken);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the token after recreation. A missing key yields "", which leads to a
            // first-page search.
            nextPageToken = savedInstanceState.getString("nextPageToken", "");
        }

        // Clearing before adding keeps exactly one entry, however many times views are created.
        contentTypes.clear();
        contentTypes.add("videos");
    }

    public static class YouTubeSearchLoader extends CachedAsyncLoader {

        private YouTubeSearchFragment owner;

        public YouTubeSearchLoader(Context ctx, YouTubeSearchFragment owner) {
            super(ctx);
            this.owner = owner;
        }

        /**
         * Returns null only for an empty query. fetchSongs itself never returns null; on failure
         * it returns an empty list.
         */
        public List<SongInfo> loadSongs() {
            if (TextUtils.isEmpty(owner.query)) {
                return null;
            }

            return fetchSongs();
        }

        private List<SongInfo> fetchSongs() {
            List<SongInfo> songInfos = new ArrayList<>();
            try {
                List<InfoItem> resultsList;

                if (owner.searching) {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            owner.showLoading();
                        }
                    });
                }

                // First page when there is no token yet, else continue from the saved token
                if (TextUtils.isEmpty(owner.nextPageToken)) {
                    // Both branches overwrite the token before results are read, so the next load
                    // continues from the new token. A load that a newer search cancelled leaves
                    // the token that search set.
                    final SearchInfo info = SearchInfo.getInfo(NewPipe.getService(0),
                            NewPipe.getService(0).getSearchQHFactory()
                            .fromQuery(owner.query, contentTypes, ""));
                    if (!isLoadInBackgroundCanceled()) {
                        owner.nextPageToken = info.getNextPageUrl();
                    }
                    resultsList = info.getRelatedItems();
                } else {
                    final ListExtractor.InfoItemsPage<InfoItem> result = SearchInfo.getMoreItems(NewPipe.getService(0),
                            NewPipe.getService(0).getSearchQHFactory()
                            .fromQuery(owner.query, contentTypes, ""), owner.nextPageToken);
                    if (!isLoadInBackgroundCanceled()) {
                        owner.nextPageToken = result.getNextPageUrl();
                    }
                    resultsList = result.getItems();
                }

                // After the last page the token is empty, so hasNextPage turns false, and any
                // further load starts again from the first page.
                if (!TextUtils.isEmpty(owner.nextPageToken)) {
                    owner.hasNextPage = true;
                } else {
                    owner.hasNextPage = false;
                }

                if (resultsList != null) {
                    List<YTubeBean> beans = new ArrayList<>();
                    for (InfoItem item : resultsList) {
                        YTubeBean bean = new YTubeBean();
                        bean.setFromType(3);

                        // Each item is cast to StreamInfoItem. If the cast or a getter throws, the
                        // catch leaves songInfos empty, because beans are added to it only after
                        // the loop finishes.
                        StreamInfoItem streamItem = (StreamInfoItem) item;
                        bean.setSongId(streamItem.getUrl());
                        bean.setDuration(streamItem.getDuration());
                        bean.setSongName(streamItem.getName());
                        bean.setDescription(streamItem.getUploaderName());
                        bean.setSongCover(streamItem.getThumbnailUrl());
                        // url gets the same item URL that was already stored as the song id.
                        bean.url = item.getUrl();
                        beans.add(bean);
                    }
                    songInfos.addAll(beans);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Posted after success and failure alike, so the loading indicator is always
                // hidden once the load ends.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.hideAll();
                    }
                });
            }
            return songInfos;
        }

        @Override
        public Object loadInBackground() {
            return loadSongs();
        }
    }

}
