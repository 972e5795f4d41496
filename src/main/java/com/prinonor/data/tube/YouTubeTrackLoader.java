/*
 * Pages through the "Trending" kiosk of NewPipe service 0, turning each stream item into a
 * YTubeBean with source type 3. The nextPage field is the only paging state: when it is empty,
 * loadTracks fetches the first page, and otherwise it continues from that URL. reset clears it and
 * hasMorePages reports whether it is set. Failures return null and leave the paging state
 * unchanged.
 */
package com.prinonor.data.tube;

import android.content.Context;
import android.text.TextUtils;

import com.prinonor.bean.YTubeBean;
import com.prinonor.data.SongProvider;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.kiosk.KioskInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class YouTubeTrackLoader implements SongProvider {
    private String nextPage = "";
    /**
     * The list is static, so each construction appends another "videos" entry to the one shared
     * list.
     */
    private static final ArrayList<String> searchFilters = new ArrayList<String>(1);

    public YouTubeTrackLoader() {
        searchFilters.add("videos");
    }

    /**
     * Resolved on the first load and reused for every later page.
     */
    private String trendingUrl;

    @Override
    public List<SongInfo> loadTracks(Context context) {
        try {
            if (TextUtils.isEmpty(this.trendingUrl)) {
                this.trendingUrl = NewPipe.getService(0)
                        .getKioskList()
                        .getListLinkHandlerFactoryByType("Trending")
                        .fromId("Trending")
                        .getUrl();
            }
            String newNextPage;
            List<StreamInfoItem> items;
            // A non-empty token continues paging. An empty token, at the start or after reset,
            // loads the first page.
            if (!TextUtils.isEmpty(nextPage)) {
                ListExtractor.InfoItemsPage<StreamInfoItem> more = KioskInfo.getMoreItems(NewPipe.getService(0), trendingUrl, nextPage);
                newNextPage = more.getNextPageUrl();
                items = more.getItems();
            } else {
                KioskInfo trend = KioskInfo.getInfo(NewPipe.getService(0), trendingUrl);
                newNextPage = trend.getNextPageUrl();
                items = trend.getRelatedItems();
            }
            if (items != null) {
                ArrayList<SongInfo> arrayList = new ArrayList<>();
                for (StreamInfoItem item : items) {
                    YTubeBean yTubeBean = new YTubeBean();
                    yTubeBean.setFromType(3);
                    yTubeBean.setDuration(item.getDuration());
                    yTubeBean.setSongName(item.getName());
                    yTubeBean.setArtist(item.getUploaderName());
                    yTubeBean.setSongCover(item.getThumbnailUrl());
                    yTubeBean.url = item.getUrl();
                    arrayList.add(yTubeBean);
                }
                // The token is updated only after the items are converted, so a null item list or
                // an exception keeps the old token. If the last page reports an empty URL,
                // hasMorePages turns false and the next call starts again from the first page.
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
        nextPage = "";
    }

    @Override
    public boolean hasMorePages() {
        return !TextUtils.isEmpty(nextPage);
    }
}
