/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): the player
 * manager. It plays the songs' URLs with android.media.MediaPlayer and loops the list (mode 3) or
 * one song (mode 1). Names as the callers write them.
 */
package com.lzx.musiclibrary.manager;

import android.media.MediaPlayer;

import com.lzx.musiclibrary.aidl.listener.OnPlayerEventListener;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One shared instance plays a copy of the song list through a MediaPlayer that is rebuilt for each
 * song. playCurrent releases the old player, tells listeners about the switch and the loading, and
 * prepares the URL asynchronously, and onPrepared then marks it prepared and starts it. When a
 * song completes, mode 1 replays it, mode 3 moves on and wraps around to the start, and any other
 * mode stops. Position, duration and seek calls act only while the player is prepared, so during
 * loading or after an error they give 0 or do nothing.
 */
public class MusicManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private static final MusicManager instance = new MusicManager();
    private final List<OnPlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private List<SongInfo> playList = new ArrayList<>();
    private MediaPlayer player;
    private int index;
    private int playMode = 3;
    private int bufferedPercent;
    private boolean prepared;
    private boolean paused;

    /** The manager. */
    public static MusicManager get() {
        return instance;
    }

    /** Is playing. */
    public static boolean isPlaying() {
        return instance.prepared && instance.player.isPlaying();
    }

    /** Is paused. */
    public static boolean isPaused() {
        return instance.paused;
    }

    /** Adds a listener. */
    public void addPlayerEventListener(OnPlayerEventListener listener) {
        listeners.add(listener);
    }

    /** Removes a listener. */
    public void removePlayerEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    /** Plays the list from the index. */
    public void playMusic(List<SongInfo> songs, int index) {
        playList = new ArrayList<>(songs);
        this.index = index;
        playCurrent();
    }

    /** Plays one song. */
    public void playMusicByInfo(SongInfo song, boolean justPlay) {
        playMusic(Collections.singletonList(song), 0);
    }

    /** Pauses. */
    public void pauseMusic() {
        if (isPlaying()) {
            player.pause();
            paused = true;
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerPause();
            }
        }
    }

    /** Resumes. */
    public void resumeMusic() {
        if (prepared && !player.isPlaying()) {
            start();
        }
    }

    /** Stops. */
    public void stopMusic() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
        paused = false;
        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayerStop();
        }
    }

    /** Releases the player. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        paused = false;
    }

    /** Seeks to the position in ms. */
    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    /** Play mode. */
    public int getPlayMode() {
        return playMode;
    }

    /** Sets the play mode. */
    public void setPlayMode(int mode) {
        playMode = mode;
    }

    /** Position in ms. */
    public long getProgress() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** Buffered position in ms. */
    public long getBufferedPosition() {
        return (long) getDuration() * bufferedPercent / 100;
    }

    /** Duration in ms. */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Has a previous song. */
    public boolean hasPrevious() {
        return index > 0;
    }

    /** Plays the previous song. */
    public void playPrevious() {
        if (hasPrevious()) {
            index--;
            playCurrent();
        }
    }

    /** Has a next song. */
    public boolean hasNext() {
        return index < playList.size() - 1;
    }

    /** Plays the next song. */
    public void playNext() {
        if (hasNext()) {
            index++;
            playCurrent();
        }
    }

    private void playCurrent() {
        release();
        SongInfo song = playList.get(index);
        for (OnPlayerEventListener listener : listeners) {
            listener.onMusicSwitch(song);
            listener.onAsyncLoading(false);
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
        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayerStart();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        for (OnPlayerEventListener listener : listeners) {
            listener.onAsyncLoading(true);
        }
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayCompletion();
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
        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayerError("MediaPlayer error " + what + ", " + extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }
}
