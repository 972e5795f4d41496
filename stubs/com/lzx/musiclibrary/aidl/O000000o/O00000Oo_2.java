/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): what the
 * player tells its listeners. Names as the callers write them.
 */
package com.lzx.musiclibrary.aidl.O000000o;

import com.lzx.musiclibrary.aidl.model.SongInfo;

public interface O00000Oo_2 {
    /** The song changed. */
    void O000000o(SongInfo music);

    /** Playback failed. */
    void O000000o(String errorMsg);

    /** false when the song starts loading, true once it is ready. */
    void O000000o(boolean finishLoading);

    /** Playback started. */
    void O00000oO();

    /** Playback paused. */
    void O0000O0o();

    /** The song played to its end. */
    void O0000OOo();

    /** Playback stopped. */
    void O0000Oo0();
}
