/*
 * Loads SongInfo lists in pages, reporting whether more remain and resetting paging.
 */
package com.prinonor.data;

import android.content.Context;

import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.List;

public interface SongProvider  {
    List<SongInfo> loadTracks(Context context);
    boolean hasMorePages();
    void reset();
}
