/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): its default
 * cache folder on external storage.
 */
package com.lzx.musiclibrary.cache;

import android.os.Environment;

import java.io.File;

public class CacheUtils {

    /** The default cache folder. */
    public static File getDefaultSongCacheDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "musicLibrary/song-cache");
        dir.mkdirs();
        return dir;
    }
}
