/*
 * Searches a remix catalogue for a keyword with one blocking GET and maps the result items to
 * CCMixterBean objects. The URL packs three encoded sub-queries, items, total and artists, into
 * one request, but only the items array of the reply's first element is read. Any exception, from
 * encoding through parsing, ends in a printed stack trace and null.
 */
package com.prinonor.api;

import com.prinonor.util.HttpClientHolder;
import com.prinonor.bean.CCMixterBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCMixterClient {
    /**
     * Returns null on any failure. A null keyword also gives null, because encoding it throws and
     * the catch handles it.
     */
    public static List<CCMixterBean> searchCCMixterTracks(String keyword) {
        try {
            // The keyword sits inside sub-queries that are themselves encoded, so it is encoded
            // once for its sub-query and once more for the URL.
            String encoded = URLEncoder.encode(URLEncoder.encode(keyword, "UTF-8"), "UTF-8");
            // Example: a keyword of "a b" is encoded once to "a+b" and again to "a%2Bb".
            // keyword.hashCode() fills the cache value, so the same keyword always gives the same
            // URL, and a negative hash adds a minus sign.
            Request request = new Request.Builder()
                    .url("http://ccmixter.org/api/queries?items=search_type%3Dall%26limit%3D40%26digrank%3D280%26reqtags%3Dremix%26lic%3Dall%26searchp%3D"
                    + encoded + "%26dataview%3Dlinks_by%26cache%3D_"
                    + keyword.hashCode()
                    + "%3Djsex&total=f%3Dcount%26search_type%3Dall%26reqtags%3Dremix%26lic%3Dall%26searchp%3D"
                    + encoded + "%26dataview%3Dlinks_by&artists=limit%3D40%26remixmin%3D1%26searchp%3D"
                            + encoded + "%26dataview%3Duser_basic%26f%3Djsex")
                    .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.120 Safari/537.36")
                    .addHeader("Referer", "http://dig.ccmixter.org/search?searchp=" + URLEncoder.encode(keyword, "UTF-8"))
                    .addHeader("If-None-Match", "1cada22b6a5601d1087860073b79dba8")
                    .addHeader("Origin", "http://dig.ccmixter.org")
                    .addHeader("Accept", "application/json, text/javascript, */*; q=0.01")
                    .addHeader("Accept-Encoding", "gzip, deflate")
                    .addHeader("Cookie", "YOUR_COOKIE")
                    .build();
            // The reply must be a JSON array whose first element has an items array; any other
            // shape throws into the catch.
            String body = HttpClientHolder.bodyString(HttpClientHolder.getClient().newCall(request).execute());

            JSONArray jsonArray = new JSONArray(body);
            JSONArray songList = jsonArray.getJSONObject(0).getJSONArray("items");
            List<CCMixterBean> returnSong = new ArrayList<>();

            for (int i = 0; i < songList.length(); i++) {
                CCMixterBean song = new CCMixterBean();
                JSONObject singleSong = songList.getJSONObject(i);
                song.setSongName(singleSong.getString("upload_name"));
                // upload_id is read as an int and stored as its decimal string, so a non-numeric
                // id fails the whole search.
                song.setSongId(String.valueOf(singleSong.getInt("upload_id")));
                song.setArtist(singleSong.getString("user_real_name"));
                song.setDownloadUrl(singleSong.getString("download_url"));
                returnSong.add(song);
            }

            return returnSong;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

}
