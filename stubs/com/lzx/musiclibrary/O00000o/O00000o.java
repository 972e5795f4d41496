/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): the player
 * manager. It plays the songs' URLs with android.media.MediaPlayer and loops the list (mode 3) or
 * one song (mode 1). Names as the callers write them.
 */
package com.lzx.musiclibrary.O00000o;

import android.media.MediaPlayer;

import com.lzx.musiclibrary.aidl.O000000o.O00000Oo_2;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class O00000o implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private static final O00000o instance = new O00000o();
    private final List<O00000Oo_2> listeners = new CopyOnWriteArrayList<>();
    private List<SongInfo> playList = new ArrayList<>();
    private MediaPlayer player;
    private int index;
    private int playMode = 3;
    private int bufferedPercent;
    private boolean prepared;
    private boolean paused;

    /** The manager. */
    public static O00000o O0000oOO() {
        return instance;
    }

    /** Is playing. */
    public static boolean O00oOooO() {
        return instance.prepared && instance.player.isPlaying();
    }

    /** Is paused. */
    public static boolean O0000ooo() {
        return instance.paused;
    }

    /** Adds a listener. */
    public void O000000o(O00000Oo_2 listener) {
        listeners.add(listener);
    }

    /** Removes a listener. */
    public void O00000Oo(O00000Oo_2 listener) {
        listeners.remove(listener);
    }

    /** Plays the list from the index. */
    public void O00000Oo(List<SongInfo> songs, int index) {
        playList = new ArrayList<>(songs);
        this.index = index;
        playCurrent();
    }

    /** Plays one song. */
    public void O000000o(SongInfo song, boolean justPlay) {
        O00000Oo(Collections.singletonList(song), 0);
    }

    /** Pauses. */
    public void O00000Oo() {
        if (O00oOooO()) {
            player.pause();
            paused = true;
            for (O00000Oo_2 listener : listeners) {
                listener.O0000O0o();
            }
        }
    }

    /** Resumes. */
    public void O00000o0() {
        if (prepared && !player.isPlaying()) {
            start();
        }
    }

    /** Stops. */
    public void O00000o() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
        paused = false;
        for (O00000Oo_2 listener : listeners) {
            listener.O0000Oo0();
        }
    }

    /** Releases the player. */
    public void O0000o() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        paused = false;
    }

    /** Seeks to the position in ms. */
    public void O00000Oo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    /** Play mode. */
    public int O0000ooO() {
        return playMode;
    }

    /** Sets the play mode. */
    public void O00000o0(int mode) {
        playMode = mode;
    }

    /** Position in ms. */
    public long O0000o0O() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** Buffered position in ms. */
    public long O0000oO0() {
        return (long) O0000O0o() * bufferedPercent / 100;
    }

    /** Duration in ms. */
    public int O0000O0o() {
        return prepared ? player.getDuration() : 0;
    }

    /** Has a previous song. */
    public boolean O0000Oo() {
        return index > 0;
    }

    /** Plays the previous song. */
    public void O0000Oo0() {
        if (O0000Oo()) {
            index--;
            playCurrent();
        }
    }

    /** Has a next song. */
    public boolean O0000OoO() {
        return index < playList.size() - 1;
    }

    /** Plays the next song. */
    public void O0000OOo() {
        if (O0000OoO()) {
            index++;
            playCurrent();
        }
    }

    private void playCurrent() {
        O0000o();
        SongInfo song = playList.get(index);
        for (O00000Oo_2 listener : listeners) {
            listener.O000000o(song);
            listener.O000000o(false);
        }
        bufferedPercent = 0;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        try {
            player.setDataSource(song.getSongUrl());
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void start() {
        player.start();
        paused = false;
        for (O00000Oo_2 listener : listeners) {
            listener.O00000oO();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        for (O00000Oo_2 listener : listeners) {
            listener.O000000o(true);
        }
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (O00000Oo_2 listener : listeners) {
            listener.O0000OOo();
        }
        if (playMode == 1) {
            player.seekTo(0);
            start();
        } else if (playMode == 3) {
            index = (index + 1) % playList.size();
            playCurrent();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        for (O00000Oo_2 listener : listeners) {
            listener.O000000o("MediaPlayer error " + what + ", " + extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }
}
