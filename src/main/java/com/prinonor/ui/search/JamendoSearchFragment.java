/*
 * Searches Jamendo one page at a time and falls back to ccMixter when Jamendo gives no tracks or
 * fails. The fragment owns the paging state: offset, which prepareSearch resets to 0 and which is
 * kept across recreation under "curOffset", and hasMore, which the loader sets and
 * isShowPullRefresh reads to offer the next page. The loader passes the current offset to the
 * Jamendo search, shuffles what it gets, and then advances the offset for the next request. Every
 * load with a non-empty query posts hideAll to the main thread when it ends.
 */
package com.prinonor.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinonor.MusicApp;
import com.prinonor.api.CCMixterClient;
import com.prinonor.bean.JamendoModel;
import com.prinonor.jamendo.JamendoClient;
import com.prinonor.util.AppUtils;
import com.prinonor.util.CachedAsyncLoader;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class JamendoSearchFragment extends BaseSearchFragment {
    /**
     * Written by the loader thread and read by isShowPullRefresh on the main thread; volatile
     * makes each write visible there.
     */
    private volatile boolean hasMore = false;
    private int offset = 0;

    @Override
    CachedAsyncLoader createLoader() {

        return new JamendoLoader(MusicApp.appContext, this);
    }

    @Override
    void prepareSearch() {
        offset = 0;

    }

    @Override
    boolean isShowPullRefresh() {

        return hasMore;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curOffset", offset);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the saved offset lets a recreated fragment continue paging from where it
            // stopped instead of requesting offset 0 again.
            offset = savedInstanceState.getInt("curOffset", 0);
        }
    }


    public static class JamendoLoader extends CachedAsyncLoader {
        private JamendoSearchFragment fragment;

        public JamendoLoader(Context context, JamendoSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Returns null for an empty query; a failure becomes the ccMixter results instead, which
         * may themselves be null.
         */
        public List<SongInfo> loadSongs() {
            List<SongInfo> songs = null;

            if (!TextUtils.isEmpty(fragment.query)) {

                try {


                    if (fragment.searching)
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.showLoading();
                            }
                        });

                    songs = new ArrayList<>();
                    // Paging stops unless this page comes back full, so a failed or empty later
                    // page ends it after one fallback.
                    fragment.hasMore = false;
                    Response<JamendoModel> result = JamendoClient.getService(getContext())
                            .searchTracks(JamendoClient.getClientId(), fragment.query, fragment.offset)
                            .execute();

                    // Fall back to ccMixter when Jamendo returns no tracks
                    if (result == null || result.body() == null || (result.body() != null && result.body().results.size() <= 0)) {

                        // The fallback list is returned shuffled without touching the offset, and
                        // hasMore keeps the false set before the request, so no further page is
                        // offered.
                        List<SongInfo> ccMixterSongs = (List) CCMixterClient.searchCCMixterTracks(fragment.query);
                        if (ccMixterSongs == null) {
                            return songs;
                        }
                        Collections.shuffle(ccMixterSongs);
                        return ccMixterSongs;
                    }
                    if (result.body() != null) {
                        songs.addAll(result.body().results);
                    }
                    Collections.shuffle(songs);

                    // The offset advances by 50 per page: 0, 50, 100. Exactly 50 results means
                    // more may follow; any shorter page ends paging.
                    // A load that a newer search cancelled leaves the offset that search set.
                    if (!isLoadInBackgroundCanceled()) {
                        fragment.offset += 50;
                    }
                    if (result.body() != null && result.body().results.size() == 50) {
                        fragment.hasMore = true;
                    } else {
                        fragment.hasMore = false;
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any exception, including one from the Jamendo call itself, replaces the
                    // result with ccMixter tracks; if that search returns null, the loader returns
                    // null.
                    songs = (List) CCMixterClient.searchCCMixterTracks(fragment.query);
                    if (songs != null) {
                        Collections.shuffle(songs);
                    }
                } finally {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.hideAll();
                        }
                    });
                }
            }

            return songs;
        }


        @Override
        public Object loadInBackground() {
            return loadSongs();
        }
    }
}
