/*
 * Searches Migu's catalogue for songs and builds SongInfo entries that carry a listen URL chosen
 * from each song's offered formats. When its view is created, the fragment replaces the shared
 * static HTTP client with one using a 10-second connect timeout and a 20-second read timeout. The
 * loader asks only for the first page of 50 song results, parses the songResultData block, and
 * keeps a song only when a listen URL could be built for it. It shows the loading view while a
 * search runs and always posts hideAll from its finally block; pull-to-refresh is off.
 */
package com.prinonor.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinonor.MusicApp;
import com.prinonor.util.AppUtils;
import com.prinonor.util.CachedAsyncLoader;
import com.prinonor.util.Logger;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiguSearchFragment extends BaseSearchFragment {

    private static OkHttpClient client = new OkHttpClient();

    @Override
    CachedAsyncLoader createLoader() {

        return new MiguLoader(MusicApp.appContext, this);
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
        // Each view creation rebuilds from the current static client via newBuilder, so the
        // timeouts come out the same every time and all instances share the result.
        client = client.newBuilder().connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .build();
    }

    public static class MiguLoader extends CachedAsyncLoader {
        private MiguSearchFragment fragment;

        public MiguLoader(Context context, MiguSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Returns null for an empty query or when the request or parsing throws; a single
         * malformed song object, such as one missing name or contentId, loses the whole list.
         */
        public List<SongInfo> loadSongs() {
            try {
                if (!TextUtils.isEmpty(fragment.query)) {
                    if (fragment.searching) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.showLoading();
                            }
                        });
                    }

                    // The query is URL-encoded once; the searchSwitch JSON in the URL asks for
                    // song results, with bestShow also on and the other result kinds off.
                    Request request = new Request.Builder()
                            .url("http://pd.musicapp.migu.cn/MIGUM2.0/v1.0/content/search_all.do?ua=Android_migu&version=5.0.1&text=" + URLEncoder.encode(fragment.query, "UTF-8") + "&pageNo=1&pageSize=50&searchSwitch={\"song\":1,\"album\":0,\"singer\":0,\"tagSong\":0,\"mvSong\":0,\"songlist\":0,\"bestShow\":1}")
                            .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.120 Safari/537.36")
                            .addHeader("referer", "http://music.migu.cn/")
                            .build();

                    // The body is read in full as a string; a null body, or a reply that is not
                    // the expected JSON, throws and is caught below.
                    String content = client
                            .newCall(request)
                            .execute()
                            .body()
                            .string();

                    JSONObject jo = new JSONObject(content);
                    JSONArray ja = jo.getJSONObject("songResultData").getJSONArray("result");

                    List<SongInfo> songs = new ArrayList<>();
                    // Server order is kept, and songs that get no URL are skipped, so the list can
                    // be shorter than 50.
                    for (int i = 0; i < ja.length(); i++) {
                        SongInfo song = new SongInfo();
                        song.setFromType(10);
                        JSONObject json = ja.getJSONObject(i);
                        song.setSongName(json.getString("name"));
                        String contentId = json.getString("contentId");
                        song.setSongId(contentId);
                        // Only the first image item's img URL becomes the cover; a song without
                        // images gets no cover but can still be listed.
                        if (json.has("imgItems") && json.optJSONArray("imgItems") != null && json.getJSONArray("imgItems").length() > 0) {
                            JSONObject imgItem = json.getJSONArray("imgItems").getJSONObject(0);
                            String small = imgItem.getString("img");
                            song.setSongCover(small);
                        }

                        // Only songs that offer a playable format are listed
                        if (json.has("rateFormats") && json.optJSONArray("rateFormats") != null && json.getJSONArray("rateFormats").length() > 0) {
                            JSONArray formats = json.getJSONArray("rateFormats");
                            String url = "";
                            // In the first pass, the first entry whose formatType is HQ wins and
                            // ends the search. Its formatType and resourceType, together with the
                            // contentId, fill the three %s slots of the listen URL in that order.
                            // For formats [PQ, HQ, SQ], HQ at index 1 is picked.
                            for (int j = 0; j < formats.length(); j++) {
                                JSONObject rateFormat = formats.getJSONObject(j);
                                String formatType = rateFormat.getString("formatType");
                                if ("HQ".equals(formatType)) {
                                    String toneFlag = rateFormat.getString("formatType");
                                    String resourceType = rateFormat.getString("resourceType");
                                    String preUrl = "http://app.pd.nf.migu.cn/MIGUM2.0/v1.0/content/sub/listenSong.do?toneFlag=%s&netType=00&userId=YOUR_MIGU_USER_ID&ua=Android_migu&version=5.1&copyrightId=0&contentId=%s&resourceType=%s&channel=0";
                                    url = String.format(preUrl, toneFlag, contentId, resourceType);
                                    break;
                                }
                            }
                            // The second pass runs only when no HQ entry exists. It takes the
                            // first entry that is not LQ. If every entry is LQ, url stays empty
                            // and the song is left out.
                            if (TextUtils.isEmpty(url)) {
                                for (int j = 0; j < formats.length(); j++) {
                                    JSONObject rateFormat = formats.getJSONObject(j);
                                    String formatType = rateFormat.getString("formatType");
                                    if (!"LQ".equals(formatType)) {
                                        String toneFlag = rateFormat.getString("formatType");
                                        String resourceType = rateFormat.getString("resourceType");
                                        String preUrl = "http://app.pd.nf.migu.cn/MIGUM2.0/v1.0/content/sub/listenSong.do?toneFlag=%s&netType=00&userId=YOUR_MIGU_USER_ID&ua=Android_migu&version=5.1&copyrightId=0&contentId=%s&resourceType=%s&channel=0";
                                        url = String.format(preUrl, toneFlag, contentId, resourceType);
                                        break;
                                    }
                                }
                            }

                            // Logged even when url is empty, which marks a song that is about to
                            // be left out.
                            Logger.logDebug("MiguSearchFragment", " MiguSearchFragment contentId:: " + contentId + " url: " + url);
                            // Stream and download share one URL.
                            song.setSongUrl(url);
                            song.setDownloadUrl(url);
                            if (!TextUtils.isEmpty(url)) {
                                songs.add(song);
                            }
                        }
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
