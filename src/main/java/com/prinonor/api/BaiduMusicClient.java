/*
 * Runs two blocking HTTP lookups on the shared client from HttpClientHolder and parses the JSON
 * replies with org.json. getMusicUrl turns one song id into a link, and searchBaiduSongs turns a
 * song name into a list of BaiduModel results. Neither method throws: any failure, including a
 * missing JSON key, prints a stack trace and ends in that method's fallback value.
 */
package com.prinonor.api;

import com.prinonor.util.HttpClientHolder;
import com.prinonor.util.Logger;
import com.prinonor.bean.BaiduModel;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduMusicClient {
    /**
     * Returns the songLink of the first songList entry. The songId is inserted into the URL as
     * given, without URL-encoding.
     */
    public static String getMusicUrl(String songId, String quality) {
        try {
            Request request = new Request.Builder()
                    .url(String.format("http://music.taihe.com/data/music/links?songIds=%s", songId))
                    .build();
            Logger.logDebug("BaiduClient", "getMusicUrl body url: " + String.format("http://music.taihe.com/data/music/links?songIds=%s", songId));

            // execute() blocks the calling thread until the reply arrives. A network error, or a
            // body that lacks data.songList, jumps to the catch.
            String body = HttpClientHolder.getClient().newCall(request).execute().body().string();
            Logger.logDebug("BaiduClient", "getMusicUrl body " + body);
            JSONObject origin = new JSONObject(body);
            JSONArray jsonArray = origin.getJSONObject("data").getJSONArray("songList");
            if (jsonArray.length() > 0) {
                return jsonArray.getJSONObject(0).getString("songLink");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Gives an empty string, not null, both when songList is empty and on any failure;
        // searchBaiduSongs uses null instead.
        return "";
    }


    /**
     * Returns one BaiduModel per song_list entry in server order, an empty list when the server
     * lists none, and null on failure. A single entry missing any read key fails the whole search.
     */
    public static ArrayList<BaiduModel> searchBaiduSongs(String songName) {
        try {
            // The name is URL-encoded as UTF-8, and page_size asks for up to 100 results in one
            // page.
            Request request = new Request.Builder()
                    .url("http://musicapi.qianqian.com/v1/restserver/ting?query=" + URLEncoder.encode(songName, "UTF-8") + "&method=baidu.ting.search.merge&page_size=100")
                    .addHeader("referer", "http://music.baidu.com/")
                    .build();
            String body = HttpClientHolder.getClient().newCall(request).execute().body().string();

            JSONObject jsonObject = new JSONObject(body);
            JSONArray songList = jsonObject.getJSONObject("result").getJSONObject("song_info").getJSONArray("song_list");
            ArrayList<BaiduModel> returnSong = new ArrayList<>();

            for (int i = 0; i < songList.length(); i++) {
                JSONObject singleSong = songList.getJSONObject(i);
                BaiduModel song = new BaiduModel();
                song.setFromType(12);
                // search results mark matched words with <em> tags
                song.setSongName(singleSong.getString("title").replace("<em>", "").replace("</em>", ""));
                song.setSongId(singleSong.getString("song_id"));
                String artist = singleSong.getString("author");
                // The artist gets the same em-tag stripping as the title.
                song.setArtist(artist.replace("<em>", "").replace("</em>", ""));
                // all_rate is copied as the raw string into BaiduModel's public field, which
                // BaiduModel also writes into its parcel.
                song.all_rate = singleSong.getString("all_rate");
                song.setSongCover(singleSong.getString("pic_small"));
                returnSong.add(song);
            }

            return returnSong;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
