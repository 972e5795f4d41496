/*
 * Runs a Baidu song search on a background loader and hands the resulting list to the shared
 * search fragment base. The loader reads the fragment's query and searching flag. It shows the
 * loading view first when a search is in progress, and it posts hideAll to the main thread whether
 * the request succeeds, fails or is skipped. No paging is offered, so pull-to-refresh stays off.
 */
package com.prinonor.ui.search;

import android.content.Context;
import android.text.TextUtils;

import com.prinonor.MusicApp;
import com.prinonor.api.BaiduMusicClient;
import com.prinonor.bean.BaiduModel;
import com.prinonor.util.AppUtils;
import com.prinonor.util.CachedAsyncLoader;

import java.util.List;

public class BaiduSearchFragment extends BaseSearchFragment {

    @Override
    CachedAsyncLoader createLoader() {

        return new BaiduLoader(MusicApp.appContext, this);
    }

    @Override
    void prepareSearch() {

    }

    @Override
    boolean isShowPullRefresh() {

        return false;
    }

    public static class BaiduLoader extends CachedAsyncLoader {
        private BaiduSearchFragment fragment;

        public BaiduLoader(Context context, BaiduSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Returns null both for an empty query and when the client call throws, so a caller cannot
         * tell the two apart from the result alone.
         */
        public List<BaiduModel> loadSongs() {
            try {
                if (!TextUtils.isEmpty(fragment.query)) {
                    if (fragment.searching)
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.showLoading();
                            }
                        });
                    return BaiduMusicClient.searchBaiduSongs(fragment.query);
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
