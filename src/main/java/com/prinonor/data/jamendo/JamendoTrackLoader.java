/*
 * Pages through Jamendo tracks ordered by "popularity_total" using a Retrofit call that blocks the
 * calling thread. The offset field carries the position between calls; it advances by 50 after
 * each non-empty page, and reset clears it. morePages records whether the last page was full.
 */
package com.prinonor.data.jamendo;

import retrofit2.Response;

import android.content.Context;

import com.prinonor.bean.JamendoModel;
import com.prinonor.data.SongProvider;
import com.prinonor.jamendo.JamendoClient;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class JamendoTrackLoader implements SongProvider {

    private int offset;
    /**
     * This is true only when the last successful page held 50 or more results, and a failed call
     * leaves it unchanged.
     */
    private boolean morePages;

    @Override
    public List loadTracks(Context context) {
        return fetchPage(context);
    }

    @Override
    public void reset() {
        // morePages is not touched, so hasMorePages reports the old state until the next fetch.
        this.offset = 0;
    }

    public ArrayList<SongInfo> fetchPage(Context context) {
        try {
            Response<JamendoModel> execute = JamendoClient.getService(context).getTracksByOrder(JamendoClient.getClientId(), "popularity_total", this.offset).execute();
            ArrayList<SongInfo> arrayList;
            // A non-successful response or an empty body returns null, and offset and morePages
            // are left as they were.
            if (!execute.isSuccessful() || execute.body() == null) {
                return null;
            }
            if (execute.body().results.size() > 0) {
                // After a page of 50 entries, offset goes from 0 to 50. An empty page keeps the
                // same offset.
                this.offset += 50;
            }
            arrayList = execute.body().results;
            // A short page, for example 30 results, marks the end; exactly 50 results means more
            // pages are assumed.
            if (arrayList.size() < 50) {
                this.morePages = false;
            } else {
                this.morePages = true;
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean hasMorePages() {
        return morePages;
    }
}
