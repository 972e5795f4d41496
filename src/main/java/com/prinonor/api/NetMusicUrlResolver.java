package com.prinonor.api;

import com.prinonor.bean.NetMusicModel;
import com.prinonor.util.HttpClientHolder;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the NetMusic API and resolves its songs' stream URLs. Every failure is caught and
 * printed, and nothing is thrown to the caller.
 */
public class NetMusicUrlResolver {

    /**
     * Returns a page of at most 30 songs starting at offset, or null on any failure.
     */
    public static ArrayList<NetMusicModel> searchSongs(String query, int offset) {
        try {
            Request request = new Request.Builder()
                    .url("http://music.163.com/api/search/get/web?type=1&limit=30&offset=" + offset
                            + "&s=" + URLEncoder.encode(query, "UTF-8"))
                    .addHeader("referer", "http://music.163.com/")
                    .build();
            String body = HttpClientHolder.getClient().newCall(request).execute().body().string();

            JSONObject result = new JSONObject(body).getJSONObject("result");
            JSONArray songList = result.optJSONArray("songs");
            ArrayList<NetMusicModel> songs = new ArrayList<>();
            for (int i = 0; songList != null && i < songList.length(); i++) {
                JSONObject singleSong = songList.getJSONObject(i);
                NetMusicModel song = new NetMusicModel();
                song.setFromType(11);
                song.setSongId(String.valueOf(singleSong.getLong("id")));
                song.setSongName(singleSong.getString("name"));
                song.setArtist(singleSong.getJSONArray("artists").getJSONObject(0).getString("name"));
                song.setSongCover(singleSong.getJSONObject("album").optString("picUrl"));
                song.setDuration(singleSong.optLong("duration"));
                songs.add(song);
            }
            return songs;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the song's stream URL, or "" when there is none or the request fails.
     */
    public static String resolveUrl(String songId) {
        try {
            Request request = new Request.Builder()
                    .url("http://music.163.com/api/song/enhance/player/url?br=128000&ids=%5B" + songId + "%5D")
                    .build();
            String body = HttpClientHolder.getClient().newCall(request).execute().body().string();
            JSONArray data = new JSONObject(body).getJSONArray("data");
            if (data.length() > 0 && !data.getJSONObject(0).isNull("url")) {
                return data.getJSONObject(0).getString("url");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
