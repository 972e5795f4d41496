/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): what the
 * player tells its listeners. Names as the callers write them.
 */
package com.lzx.musiclibrary.aidl.listener;

import com.lzx.musiclibrary.aidl.model.SongInfo;

public interface OnPlayerEventListener {
    /** The song changed. */
    void onMusicSwitch(SongInfo music);

    /** Playback failed. */
    void onPlayerError(String errorMsg);

    /** false when the song starts loading, true once it is ready. */
    void onAsyncLoading(boolean finishLoading);

    /** Playback started. */
    void onPlayerStart();

    /** Playback paused. */
    void onPlayerPause();

    /** The song played to its end. */
    void onPlayCompletion();

    /** Playback stopped. */
    void onPlayerStop();
}
