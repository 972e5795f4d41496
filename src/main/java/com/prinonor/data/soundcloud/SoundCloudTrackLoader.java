/*
 * Loads kiosk listings through the NewPipe extractor for one kiosk id fixed at construction,
 * mapping each stream item to a YTubeBean with source type 2. loadFirstPage fetches the first
 * page, resolves topUrl if needed and stores the next-page token. loadNextPage then uses that
 * token and topUrl to fetch the following page and advances the token. Both return a pair of songs
 * and a has-more flag, or null on any failure, so loadFirstPage must succeed before loadNextPage
 * returns anything.
 */
package com.prinonor.data.soundcloud;

import android.text.TextUtils;
import android.util.Pair;

import com.prinonor.util.Logger;
import com.prinonor.bean.YTubeBean;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.kiosk.KioskExtractor;
import org.schabi.newpipe.extractor.kiosk.KioskInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class SoundCloudTrackLoader {
    /**
     * Resolved lazily by fetchTopUrl, and loadNextPage refuses to run while this is empty.
     */
    public String topUrl;
    /**
     * Holds the page URL reported after each load; empty or null means there is no page to
     * continue from.
     */
    private String nextPageToken;
    private String currentId;

    /**
     * Private, so instances come only from forId.
     */
    private SoundCloudTrackLoader(String soundCloudId) {
        currentId = soundCloudId;
    }

    public static SoundCloudTrackLoader forId(String soundCloudId) {
        return new SoundCloudTrackLoader(soundCloudId);
    }



    /**
     * Errors are only printed and leave topUrl empty, which later makes loadNextPage return null.
     */
    private void fetchTopUrl() {
        try {
            // Every call in this class uses service index 1, and the kiosk id serves as both the
            // link-handler type and the id.
            this.topUrl = NewPipe.getService(1)
                    .getKioskList()
                    .getListLinkHandlerFactoryByType(this.currentId)
                    .fromId(this.currentId)
                    .getUrl();
            Logger.logInfo("SoundCloudManager", "initTopSoundCloud topurl " + this.topUrl + " mCurrentID " + this.currentId);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public Pair<List<SongInfo>, Boolean> loadNextPage() {
        // This returns null before any first page has stored a token, and again once a page
        // reports no next URL.
        if (TextUtils.isEmpty(this.nextPageToken) || TextUtils.isEmpty(this.topUrl)) {
            return null;
        }
        try {
            // The stored token goes to getPage, so each call fetches the page after the last one
            // loaded.
            ListExtractor.InfoItemsPage<StreamInfoItem> page = NewPipe.getService(1)
                    .getKioskList()
                    .getExtractorById(this.currentId, null)
                    .getPage(this.nextPageToken);
            List<StreamInfoItem> items = page.getItems();
            if (items == null) {
                return null;
            }
            ArrayList<SongInfo> arrayList = new ArrayList<>();
            for (StreamInfoItem item : items) {
                YTubeBean yTubeBean = new YTubeBean();
                // Source type 2 keeps these items apart from the trending loader's type 3.
                yTubeBean.setFromType(2);
                yTubeBean.setSongName(item.getName());
                yTubeBean.setDuration(item.getDuration());
                yTubeBean.setSongCover(item.getThumbnailUrl());
                yTubeBean.url = item.getUrl();
                yTubeBean.setArtist(item.getUploaderName());
                arrayList.add(yTubeBean);
            }
            // The token advances only after the whole page is converted, so an exception earlier
            // leaves it unchanged and the same page is requested on the next call.
            this.nextPageToken = page.getNextPageUrl();

            return new Pair<>(arrayList, page.hasNextPage());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    public Pair<List<SongInfo>, Boolean> loadFirstPage() {
        try {
            // topUrl is resolved here only for loadNextPage's check; this method fetches through
            // the extractor either way.
            if (TextUtils.isEmpty(this.topUrl)) {
                fetchTopUrl();
            }
            KioskExtractor extractor = NewPipe.getService(1)
                    .getKioskList()
                    .getExtractorById(this.currentId, null);

            // fetchPage has to run before KioskInfo.getInfo reads items from the extractor.
            extractor.fetchPage();
            KioskInfo playlist = KioskInfo.getInfo(extractor);
            List<StreamInfoItem> items = playlist.getRelatedItems();
            if (items == null) {
                return null;
            }

            ArrayList<SongInfo> arrayList = new ArrayList<>();
            for (StreamInfoItem item : items) {
                YTubeBean yTubeBean = new YTubeBean();
                yTubeBean.setFromType(2);
                yTubeBean.setSongName(item.getName());
                yTubeBean.setDuration(item.getDuration());
                yTubeBean.setSongCover(item.getThumbnailUrl());
                yTubeBean.url = item.getUrl();
                yTubeBean.setArtist(item.getUploaderName());
                arrayList.add(yTubeBean);
            }

            // This overwrites any earlier token, so calling loadFirstPage again restarts paging
            // from the top.
            this.nextPageToken = playlist.getNextPageUrl();
            return new Pair<>(arrayList, playlist.hasNextPage());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

}
