/*
 * Queries the ccMixter query API for remix uploads matching the fragment's search text and turns
 * the first result block's items into SongInfo entries for the shared search list. When its view
 * is created, the fragment swaps the shared static HTTP client for one with 20-second connect and
 * read timeouts, and later loads from any instance use that client. The loader shows the loading
 * view when a search is running, performs the blocking request on the loader thread, and always
 * posts hideAll to the main thread in its finally block. Paging is off.
 */
package com.prinonor.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinonor.MusicApp;
import com.prinonor.util.AppUtils;
import com.prinonor.util.CachedAsyncLoader;
import com.prinonor.util.HttpClientHolder;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCMixterSearchFragment extends BaseSearchFragment {

    /**
     * Static, so one client and its connection pool serve all instances of this fragment;
     * onViewCreated replaces the reference rather than changing the existing client.
     */
    private static OkHttpClient client = new OkHttpClient();

    @Override
    CachedAsyncLoader createLoader() {

        return new CCMixterLoader(MusicApp.appContext, this);
    }

    @Override
    void prepareSearch() {

    }

    @Override
    boolean isShowPullRefresh() {

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // newBuilder keeps the existing client's connection pool and dispatcher, so only the
        // timeouts differ in the replacement.
        client = client.newBuilder().connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .build();
    }

    public static class CCMixterLoader extends CachedAsyncLoader {
        private CCMixterSearchFragment fragment;

        public CCMixterLoader(Context context, CCMixterSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Runs on the loader thread, where the network call blocks. Returns null for an empty
         * query or on any thrown error, including a non-JSON reply or a missing field, so one bad
         * item drops the whole result rather than being skipped.
         */
        public List<SongInfo> loadSongs() {
            try {
                if (!TextUtils.isEmpty(fragment.query)) {
                    if (fragment.searching)
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.showLoading();
                            }
                        });

                    // The query is placed in three sub-queries: items (limit 40, remixes only), a
                    // total count and artists. The cache part uses query.hashCode(), so the same
                    // query always produces the same value there. The query is encoded for its
                    // sub-query and once more for the URL.
                    String encoded = URLEncoder.encode(URLEncoder.encode(fragment.query, "UTF-8"), "UTF-8");
                    Request request = new Request.Builder()
                            .url("http://ccmixter.org/api/queries?items=search_type%3Dall%26limit%3D40%26digrank%3D280%26reqtags%3Dremix%26lic%3Dall%26searchp%3D" + encoded + "%26dataview%3Dlinks_by%26cache%3D_" + fragment.query.hashCode() + "%3Djsex&total=f%3Dcount%26search_type%3Dall%26reqtags%3Dremix%26lic%3Dall%26searchp%3D" + encoded + "%26dataview%3Dlinks_by&artists=limit%3D40%26remixmin%3D1%26searchp%3D" + encoded + "%26dataview%3Duser_basic%26f%3Djsex")
                            .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.120 Safari/537.36")
                            .addHeader("Referer", "http://dig.ccmixter.org/search?searchp=" + URLEncoder.encode(fragment.query, "UTF-8"))
                            .addHeader("If-None-Match", "1cada22b6a5601d1087860073b79dba8")
                            .addHeader("Origin", "http://dig.ccmixter.org")
                            .addHeader("Accept", "application/json, text/javascript, */*; q=0.01")
                            .addHeader("Accept-Encoding", "gzip, deflate")
                            .addHeader("Cookie", "_ga=GA1.2.935803222.1571720331; __utma=135342435.1113279677.1571736186.1571736186.1571736186.1; __utmc=135342435; __utmz=135342435.1571736186.1.1.utmccn=(referral)|utmcsr=google.com|utmcct=/|utmcmd=referral; _gid=GA1.2.1031439631.1571964456; _gat=1")
                            .build();
                    String content = HttpClientHolder.bodyString(client
                            .newCall(request)
                            .execute());

                    // The reply is a JSON array whose first object holds the "items" sub-query
                    // result; an empty array makes getJSONObject(0) throw, which lands in the
                    // catch and yields null.
                    JSONObject jo = new JSONArray(content).getJSONObject(0);
                    JSONArray ja = jo.getJSONArray("items");


                    List<SongInfo> songs = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        SongInfo song = new SongInfo();
                        JSONObject json = ja.getJSONObject(i);
                        song.setSongName(json.getString("upload_name"));
                        // upload_id is read as a number and stored as its decimal text, so 61234
                        // becomes "61234".
                        song.setSongId(String.valueOf(json.getLong("upload_id")));
                        song.setArtist(json.getString("user_real_name"));
                        // The same download URL serves as both the stream URL and the download
                        // URL.
                        song.setDownloadUrl(json.getString("download_url"));
                        song.setSongUrl(json.getString("download_url"));
                        songs.add(song);
                    }

                    return songs;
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
