/*
 * Searches a remote song API for the fragment's query, fifty results per page, and turns each hit
 * into a SongInfo. loadInBackground runs loadSongs, which reads the owner's query and page and
 * posts showLoading and hideAll to the main thread around the request. It then writes hasNextPage
 * and the next page number back onto the fragment. prepareSearch resets paging for a new query,
 * and isShowPullRefresh reports whether another page remains.
 */
package com.prinonor.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinonor.MusicApp;
import com.prinonor.util.AppUtils;
import com.prinonor.util.CachedAsyncLoader;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiamiSearchFragment extends BaseSearchFragment {

    /**
     * Static, so all instances of this fragment and their loaders share one client.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * Volatile because the loader writes it on a background thread while isShowPullRefresh reads
     * it on the main thread.
     */
    private volatile boolean hasNextPage = false;
    int page = 1;

    @Override
    CachedAsyncLoader createLoader() {
        return new XiamiSearchLoader(MusicApp.appContext, this);
    }

    @Override
    void prepareSearch() {
        // Makes the next load start at page 1, dropping the page count left by an earlier query.
        page = 1;
    }

    @Override
    boolean isShowPullRefresh() {
        return hasNextPage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // newBuilder derives a client that shares the old one's connection pool and dispatcher and
        // adds a 10-second connect and a 20-second read timeout. Because the field is static, the
        // replacement applies to every instance.
        httpClient = httpClient.newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
    }

    public static class XiamiSearchLoader extends CachedAsyncLoader {

        private XiamiSearchFragment owner;

        public XiamiSearchLoader(Context ctx, XiamiSearchFragment owner) {
            super(ctx);
            this.owner = owner;
        }

        /**
         * Returns null for an empty query or for any throwable, such as a network error or a
         * missing JSON key. An empty songs array gives an empty list. The finally block posts
         * hideAll on every path, even the empty-query return, because that return sits inside the
         * try.
         */
        public List<SongInfo> loadSongs() {
            List<SongInfo> songInfos;
            try {
                if (TextUtils.isEmpty(owner.query)) {
                    return null;
                }

                if (owner.searching) {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            owner.showLoading();
                        }
                    });
                }

                // The query is URL-encoded as UTF-8, so a space becomes "+". The page number comes
                // from the owner, and the limit is fixed at 50.
                Request request = new Request.Builder()
                        .url("http://api.xiami.com/web?v=2.0&app_key=1&r=search%2Fsongs&page=" + owner.page + "&limit=50&key=" + URLEncoder.encode(owner.query, "UTF-8"))
                        .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 7.0; BLL-L22 Build/HUAWEIBLL-L22) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.91 Mobile Safari/537.36")
                        .addHeader("Accept-Language", "en-US;q=0.9,en;q=0.8,fr-FR;q=0.7,fr;q=0.6,zh-CN;q=0.5,zh;q=0.4,it;q=0.3")
                        .addHeader("Referer", "http://m.xiami.com").build();

                String songsResp = XiamiSearchFragment.httpClient.newCall(request).execute().body().string();
                JSONObject jsonObj = new JSONObject(songsResp);
                JSONObject dataObj = jsonObj.getJSONObject("data");
                long total = dataObj.getLong("total");
                JSONArray songs = dataObj.getJSONArray("songs");
                songInfos = new ArrayList<>();
                for (int i = 0; i < songs.length(); i++) {
                    SongInfo songInfo = new SongInfo();
                    songInfo.setFromType(6);
                    JSONObject song = songs.getJSONObject(i);
                    songInfo.setSongName(song.getString("song_name"));
                    songInfo.setSongId(String.valueOf(song.getLong("song_id")));
                    songInfo.setSongCover(song.getString("album_logo"));
                    songInfo.setArtist(song.getString("artist_name"));
                    songInfo.setSongUrl(song.getString("listen_file"));
                    // The song URL and the download URL are both taken from the same listen_file
                    // field.
                    songInfo.setDownloadUrl(song.getString("listen_file"));
                    songInfos.add(songInfo);
                }

                // 50 results per page; advance while more remain
                if (owner.page * 50 < total) {
                    owner.hasNextPage = true;
                    // A load that a newer search cancelled leaves the page that search set.
                    if (!isLoadInBackgroundCanceled()) {
                        owner.page++;
                    }
                } else {
                    owner.hasNextPage = false;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            } finally {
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
