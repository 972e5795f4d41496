package com.prinonor.data;

import android.content.Context;

import com.prinonor.R;
import com.prinonor.bean.JamendoModel;
import com.prinonor.bean.TitleBean;
import com.prinonor.jamendo.JamendoClient;
import com.prinonor.jamendo.JamendoService;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The home as one list: each TitleBean is followed by the entry it heads, a list of
 * JamendoModel.Content for the song sections and a list of JamendoModel groups for instruments and
 * genres.
 */
public class DataRepository {

    private static ArrayList<JamendoModel> instruments() {
        ArrayList<JamendoModel> groups = new ArrayList<>();
        groups.add(new JamendoModel("Piano", "piano", R.drawable.group_piano, TitleBean.INSTRUMENT_TYPE));
        groups.add(new JamendoModel("Guitar", "guitar", R.drawable.group_guitar, TitleBean.INSTRUMENT_TYPE));
        groups.add(new JamendoModel("Drums", "drums", R.drawable.group_drums, TitleBean.INSTRUMENT_TYPE));
        groups.add(new JamendoModel("Violin", "violin", R.drawable.group_violin, TitleBean.INSTRUMENT_TYPE));
        return groups;
    }

    private static ArrayList<JamendoModel> genres() {
        ArrayList<JamendoModel> groups = new ArrayList<>();
        groups.add(new JamendoModel("Pop", "pop", R.drawable.group_pop, TitleBean.GENRES_TYPE));
        groups.add(new JamendoModel("Rock", "rock", R.drawable.group_rock, TitleBean.GENRES_TYPE));
        groups.add(new JamendoModel("Electronic", "electronic", R.drawable.group_electronic, TitleBean.GENRES_TYPE));
        groups.add(new JamendoModel("Jazz", "jazz", R.drawable.group_jazz, TitleBean.GENRES_TYPE));
        groups.add(new JamendoModel("Classical", "classical", R.drawable.group_classical, TitleBean.GENRES_TYPE));
        groups.add(new JamendoModel("Hip hop", "hiphop", R.drawable.group_hiphop, TitleBean.GENRES_TYPE));
        return groups;
    }

    private static ArrayList<SongInfo> fetch(Call<JamendoModel> call) throws IOException {
        Response<JamendoModel> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Jamendo answered " + response.code());
        }
        return response.body().results;
    }

    /**
     * A section whose list is empty is left out, since the row delegates read its first element.
     */
    private static void addSection(ArrayList<Object> items, Context context, int titleRes, int type, ArrayList<?> list) {
        if (!list.isEmpty()) {
            items.add(new TitleBean(context.getString(titleRes), type));
            items.add(list);
        }
    }

    /**
     * Returns null when the service fails and an empty list when it has no songs. showLoading is
     * the caller's first-load flag; the data is the same either way.
     */
    public static ArrayList<Object> loadHomeData(Context context, boolean showLoading) {
        ArrayList<SongInfo> recommend;
        ArrayList<SongInfo> listened;
        ArrayList<SongInfo> downloads;
        try {
            JamendoService service = JamendoClient.getService(context);
            String clientId = JamendoClient.getClientId();
            recommend = fetch(service.getTracksByOrder(clientId, "popularity_total", 0));
            listened = fetch(service.getTracksByOrder(clientId, "listens_total", 0));
            downloads = fetch(service.getTracksByOrder(clientId, "downloads_total", 0));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        ArrayList<Object> items = new ArrayList<>();
        if (recommend.isEmpty() && listened.isEmpty() && downloads.isEmpty()) {
            return items;
        }
        addSection(items, context, R.string.home_recommend, TitleBean.RECOMMEND_TYPE, recommend);
        addSection(items, context, R.string.home_instruments, TitleBean.INSTRUMENT_TYPE, instruments());
        addSection(items, context, R.string.home_genres, TitleBean.GENRES_TYPE, genres());
        addSection(items, context, R.string.home_top_listened, TitleBean.TOP_LISTENED_TYPE, listened);
        addSection(items, context, R.string.home_top_downloads, TitleBean.TOP_DOWNLOAD_TYPE, downloads);
        return items;
    }
}
