/*
 * Pages through song results from NetMusicUrlResolver, with the loader itself holding the paging
 * offset. The fragment keeps a reference to the loader it creates, so prepareSearch can reset that
 * loader's offset to 0 for a new query; before the first createLoader call there is nothing to
 * reset. Each non-empty page advances the offset by its size and sets hasMore, which
 * isShowPullRefresh reads to offer the next page.
 */
package com.prinonor.ui.search;

import android.content.Context;
import android.text.TextUtils;

import com.prinonor.MusicApp;
import com.prinonor.api.NetMusicUrlResolver;
import com.prinonor.bean.NetMusicModel;
import com.prinonor.util.AppUtils;
import com.prinonor.util.CachedAsyncLoader;

import java.util.List;

public class NetMusicSearchFragment extends BaseSearchFragment {
    private volatile boolean hasMore = false;
    private NetMusicLoader loader;

    @Override
    CachedAsyncLoader createLoader() {
        loader = new NetMusicLoader(MusicApp.appContext, this);
        return loader;
    }

    @Override
    void prepareSearch() {
        if (loader != null) {
            loader.offset = 0;
        }
    }

    @Override
    boolean isShowPullRefresh() {

        return hasMore;
    }

    public static class NetMusicLoader extends CachedAsyncLoader {
        private NetMusicSearchFragment fragment;
        /**
         * Counts items already received, not pages: after two pages of 30 songs it is 60.
         */
        public int offset = 0;

        public NetMusicLoader(Context context, NetMusicSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Returns null for an empty query, a null or empty page, or a thrown error; only a page
         * with at least one song comes back.
         */
        public List<NetMusicModel> loadSongs() {
            try {
                if (!TextUtils.isEmpty(fragment.query)) {
                    if (fragment.searching)
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.showLoading();
                            }
                        });

                    List<NetMusicModel> songs = NetMusicUrlResolver.searchSongs(fragment.query, offset);
                    if (songs != null && songs.size() > 0) {
                        // A load that a newer search cancelled leaves the offset that search set.
                        if (!isLoadInBackgroundCanceled()) {
                            offset += songs.size();
                        }
                        fragment.hasMore = true;
                        return songs;
                    }
                    // An empty page ends paging, while a null result leaves hasMore as it was;
                    // both cases return null.
                    if (songs != null) {
                        fragment.hasMore = false;
                    }
                    return null;
                } else {
                    return null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.hideAll();
                    }
                });
            }
            return null;
        }

        @Override
        public Object loadInBackground() {
            return loadSongs();
        }
    }
}
