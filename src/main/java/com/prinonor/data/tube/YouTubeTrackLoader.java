package com.prinonor.data.tube;

import android.content.Context;
import android.text.TextUtils;

import com.prinonor.bean.YTubeBean;
import com.prinonor.data.SongProvider;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.O0000Oo.O0000O0o;
import org.schabi.newpipe.extractor.O0000Oo0_2;
import org.schabi.newpipe.extractor.O0000o0;

/**
 * Pages through YouTube trending. An empty nextPage means the next call loads the first page.
 */
public class YouTubeTrackLoader implements SongProvider {
    private String nextPage = "";
    private static final ArrayList<String> searchFilters = new ArrayList<String>(1);

    public YouTubeTrackLoader() {
        searchFilters.add("videos");
    }

    private String trendingUrl;

    @Override
    public List<SongInfo> loadTracks(Context context) {
        try {
            // The trending URL is built once and kept, even across reset.
            if (TextUtils.isEmpty(this.trendingUrl)) {
                this.trendingUrl = O0000o0.O000000o(0)
                        .O00000oO()
                        .O00000Oo("Trending")
                        .O0000Oo("Trending")
                        .O00000Oo();
            }
            String newNextPage;
            List<O0000O0o> items;
            // A non-empty token fetches the following page from the same trending URL.
            if (!TextUtils.isEmpty(nextPage)) {
                O0000Oo0_2.O000000o_2<O0000O0o> more = org.schabi.newpipe.extractor.O00000o.O00000Oo_2.O000000o(O0000o0.O000000o(0), trendingUrl, nextPage);
                newNextPage = more.O00000o();
                items = more.O00000o0();
            } else {
                org.schabi.newpipe.extractor.O00000o.O00000Oo_2 trend = org.schabi.newpipe.extractor.O00000o.O00000Oo_2.O000000o(O0000o0.O000000o(0), trendingUrl);
                newNextPage = trend.O00000o0();
                items = trend.O000000o();
            }
            if (items != null) {
                ArrayList<SongInfo> arrayList = new ArrayList<>();
                for (O0000O0o item : items) {
                    YTubeBean yTubeBean = new YTubeBean();
                    yTubeBean.setFromType(3);
                    yTubeBean.setDuration(item.O0000O0o());
                    yTubeBean.setSongName(item.O00000o());
                    yTubeBean.setArtist(item.O00000oo());
                    yTubeBean.setSongCover(item.O00000oO());
                    yTubeBean.url = item.O00000o0();
                    arrayList.add(yTubeBean);
                }
                // The cursor moves only after items were mapped. On null items or an exception it
                // stays, so the same page is asked for again.
                nextPage = newNextPage;
                return arrayList;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    @Override
    public void reset() {
        // Clearing the token makes the next loadTracks start from the first page, while
        // trendingUrl is kept.
        nextPage = "";
    }

    @Override
    public boolean hasMorePages() {
        // Returns false before the first load as well as after the last page.
        return !TextUtils.isEmpty(nextPage);
    }
}
