package com.prinonor.data.soundcloud;

import android.text.TextUtils;
import android.util.Pair;

import com.prinonor.util.Logger;
import com.prinonor.bean.YTubeBean;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.O00000o.O00000Oo_2;
import org.schabi.newpipe.extractor.O0000Oo.O0000O0o;
import org.schabi.newpipe.extractor.O0000Oo0_2;
import org.schabi.newpipe.extractor.O0000o0;

/**
 * Pages through one SoundCloud id. loadFirstPage must run first, since it sets the token
 * loadNextPage needs. Both return null on any failure.
 */
public class SoundCloudTrackLoader {
    public String topUrl;
    private String nextPageToken;
    private String currentId;

    private SoundCloudTrackLoader(String soundCloudId) {
        currentId = soundCloudId;
    }

    public static SoundCloudTrackLoader forId(String soundCloudId) {
        return new SoundCloudTrackLoader(soundCloudId);
    }



    /**
     * Errors are only printed, so topUrl may stay empty, and then loadNextPage always returns
     * null.
     */
    private void fetchTopUrl() {
        try {
            this.topUrl = O0000o0.O000000o(1)
                    .O00000oO()
                    .O00000Oo(this.currentId)
                    .O0000Oo(this.currentId)
                    .O00000Oo();
            Logger.logInfo("SoundCloudManager", "initTopSoundCloud topurl " + this.topUrl + " mCurrentID " + this.currentId);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public Pair<List<SongInfo>, Boolean> loadNextPage() {
        // Both must be set. With no token left or no topUrl, this returns null without a request.
        if (TextUtils.isEmpty(this.nextPageToken) || TextUtils.isEmpty(this.topUrl)) {
            return null;
        }
        try {
            O0000Oo0_2.O000000o_2 page = O0000o0.O000000o(1)
                    .O00000oO()
                    .O000000o(this.currentId, null)
                    .O000000o(this.nextPageToken);
            List<O0000O0o> items = page.O00000o0();
            // On null items the token is kept, so a retry asks for the same page.
            if (items == null) {
                return null;
            }
            ArrayList<SongInfo> arrayList = new ArrayList<>();
            for (O0000O0o item : items) {
                YTubeBean yTubeBean = new YTubeBean();
                // Songs from this loader get from type 2, and YouTube trending songs get 3.
                yTubeBean.setFromType(2);
                yTubeBean.setSongName(item.O00000o());
                yTubeBean.setDuration(item.O0000O0o());
                yTubeBean.setSongCover(item.O00000oO());
                yTubeBean.url = item.O00000o0();
                yTubeBean.setArtist(item.O00000oo());
                arrayList.add(yTubeBean);
            }
            // The token advances only after every item is mapped, so a thrown exception leaves it
            // unchanged.
            this.nextPageToken = page.O00000o();

            return new Pair<>(arrayList, page.O00000Oo());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    public Pair<List<SongInfo>, Boolean> loadFirstPage() {
        try {
            // topUrl is fetched once and reused. In this class it only gates loadNextPage.
            if (TextUtils.isEmpty(this.topUrl)) {
                fetchTopUrl();
            }
            org.schabi.newpipe.extractor.O00000o.O000000o_2 extractor = O0000o0.O000000o(1)
                    .O00000oO()
                    .O000000o(this.currentId, null);

            extractor.O00000Oo();
            O00000Oo_2 playlist = O00000Oo_2.O000000o(extractor);
            List<O0000O0o> items = playlist.O000000o();
            if (items == null) {
                return null;
            }

            ArrayList<SongInfo> arrayList = new ArrayList<>();
            for (O0000O0o item : items) {
                YTubeBean yTubeBean = new YTubeBean();
                yTubeBean.setFromType(2);
                yTubeBean.setSongName(item.O00000o());
                yTubeBean.setDuration(item.O0000O0o());
                yTubeBean.setSongCover(item.O00000oO());
                yTubeBean.url = item.O00000o0();
                yTubeBean.setArtist(item.O00000oo());
                arrayList.add(yTubeBean);
            }

            // Each call starts over from the first page and overwrites any token left by
            // loadNextPage.
            this.nextPageToken = playlist.O00000o0();
            return new Pair<>(arrayList, playlist.O00000Oo());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

}
