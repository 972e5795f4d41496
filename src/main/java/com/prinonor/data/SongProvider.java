package com.prinonor.data;

import android.content.Context;

import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.List;

/**
 * Supplies SongInfo lists; loading needs an Android Context.
 */
public interface SongProvider  {
    List<SongInfo> loadSongs(Context context);
    boolean hasSongs();
    void clear();
}
