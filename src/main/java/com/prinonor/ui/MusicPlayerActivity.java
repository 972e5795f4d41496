/*
 * Shows one song on a full-screen player and drives playback through the shared MusicManager,
 * starting either a single song or a list at a given position. MusicManager's player callbacks
 * move the UI between its states: loading finished, started, paused, switched, completed and
 * error. Those states decide whether the controls are enabled, which play/pause icon shows,
 * whether the progress timer runs and whether the cover rotation runs. A TimerTaskManager polls
 * progress into the seek bar while playing, and touches on the screen drive a particle effect.
 */
package com.prinonor.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.effects.particle.ParticleEmitter;
import com.prinonor.MusicApp;
import com.prinonor.util.AppUtils;
import com.prinonor.util.Logger;
import com.prinonor.util.SimpleSeekBarListener;
import com.prinonor.util.SongDownloader;
import com.prinonor.util.TimeFormatter;
import com.prinonor.R;
import com.prinonor.view.CircleImageView;
import com.lzx.musiclibrary.aidl.listener.OnPlayerEventListener;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.lzx.musiclibrary.manager.MusicManager;
import com.lzx.musiclibrary.manager.TimerTaskManager;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralBannerHelper;
import com.mintergalsdk.MintegralNativeAdHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Acts as its own click handler for the play/pause, previous and next buttons and as the player
 * event listener registered in onCreate and removed in onDestroy.
 */
public class MusicPlayerActivity extends me.yokeyword.fragmentation.SupportActivity implements View.OnClickListener, OnPlayerEventListener {

    static {
        // Allows vector drawables to be loaded from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private TextView songNameView;
    private TextView startTimeView;
    private TextView totalTimeView;
    private CircleImageView coverView;
    private SeekBar seekBar;
    private ObjectAnimator rotateAnimator;
    private ImageView playPauseButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView downloadButton;
    private AppCompatImageView loopButton;
    private ImageView blueBgView;

    private TimerTaskManager progressTimer;
    private MaterialProgressBar loadingBar;

    private long savedPlayTime = 0;
    /**
     * Drawable ids for the particle effect; each ACTION_DOWN picks one at random.
     */
    private Integer[] colorResIds = {R.drawable.ic_pl_blue, R.drawable.ic_pl_red, R.drawable.ic_pl_yellow};

    private SongInfo currentSong;
    private List<SongInfo> songList;
    /**
     * Stays 0 unless the intent carries a "position" extra alongside a song list.
     */
    private int position;

    private ParticleEmitter explosionView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application.
     * Only the single-song extra is set here, so list playback needs a caller that also supplies
     * "SongInfos" and "position".
     */
    public static void start(Context context, SongInfo songInfo) {
        Intent intent = new Intent(context, MusicPlayerActivity.class);
        intent.putExtra("songInfo", songInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MusicApp.isSleepTimerEnabled() || MusicApp.isOfflineEnabled()
                || MusicApp.isEqualizerEnabled() || MusicApp.isLyricsEnabled()) {
            // FLAG_SECURE is set if any of these four MusicApp flags is on, which keeps the window
            // out of screenshots and non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        AppUtils.applyImmersiveFlags(this);
        setContentView(R.layout.music_player_detail_activity);

        // The order matters: extras fill currentSong, views must exist before showSong fills them,
        // and the rotation animator targets coverView.
        readIntentExtras();
        initViews();
        showSong(currentSong);
        initRotation();

        // Registering before playMusic lets this activity receive the events that playback start
        // produces.
        MusicManager.get().addPlayerEventListener(this);
        if (songList != null) {
            MusicManager.get().playMusic(songList, position);
        } else {
            MusicManager.get().playMusicByInfo(currentSong, true);
        }

        // The runnable refreshes the progress views. The timer is started in onPlayerStart(),
        // stopped in onPlayerPause() and onPlayCompletion(), and its task is removed in onDestroy.
        progressTimer = new TimerTaskManager();
        progressTimer.setUpdateProgressTask(new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        });

        // If the shared manager was left paused, playback is resumed here.
        if (MusicManager.isPaused()) {
            MusicManager.get().resumeMusic();
        }
        MintegralAdHelper.init(this);
    }

    /**
     * A null song leaves the views untouched. The cover is loaded twice, once into the round cover
     * and once into the background image.
     */
    private void showSong(SongInfo song) {
        if (song == null) {
            return;
        }

        songNameView.setText(song.getSongName());
        Glide.with(this).load(song.getSongCover()).into(coverView);
        Glide.with(this).load(song.getSongCover()).into(blueBgView);
    }

    private void readIntentExtras() {
        songList = getIntent().getParcelableArrayListExtra("SongInfos");
        currentSong = getIntent().getParcelableExtra("songInfo");
        // A list wins over the single "songInfo" extra: currentSong becomes the list entry at
        // position. A position outside the list makes get throw.
        if (songList != null) {
            position = getIntent().getIntExtra("position", position);
            currentSong = songList.get(position);
        }
    }

    private void initViews() {
        songNameView = findViewById(R.id.song_name);
        coverView = findViewById(R.id.music_cover);
        blueBgView = findViewById(R.id.blue_bg);

        playPauseButton = findViewById(R.id.btn_play_pause);
        // Playback controls start disabled and stay so until enableControls runs from
        // onAsyncLoading(true) or onPlayerError.
        playPauseButton.setEnabled(false);
        previousButton = findViewById(R.id.btn_pre);
        previousButton.setEnabled(false);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setEnabled(false);

        seekBar = findViewById(R.id.seekBar);
        startTimeView = findViewById(R.id.start_time);
        totalTimeView = findViewById(R.id.total_time);
        loadingBar = findViewById(R.id.loading_play);

        loopButton = findViewById(R.id.song_loop_iv);
        loopButton.setEnabled(false);
        Logger.logDebug("MusicPlayerActivity", "MusicManager.get().getPlayMode() " + MusicManager.get().getPlayMode());
        // Play mode 3 goes with the list icon, 1 with the single-song icon
        if (MusicManager.get().getPlayMode() == 3) {
            loopButton.setImageResource(R.drawable.ic_play_mode_list);
            // The mode is written back so that any mode other than 3 is set to 1, matching the
            // icon just chosen.
            MusicManager.get().setPlayMode(3);
        } else {
            loopButton.setImageResource(R.drawable.ic_play_mode_single);
            MusicManager.get().setPlayMode(1);
        }
        loopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.logDebug("MusicPlayerActivity", "MusicManager.get().getPlayMode() " + MusicManager.get().getPlayMode());
                // Toggles between only two modes: 3 becomes 1, and anything else becomes 3.
                if (MusicManager.get().getPlayMode() != 3) {
                    loopButton.setImageResource(R.drawable.ic_play_mode_list);
                    MusicManager.get().setPlayMode(3);
                } else {
                    loopButton.setImageResource(R.drawable.ic_play_mode_single);
                    MusicManager.get().setPlayMode(1);
                }
            }
        });

        downloadButton = findViewById(R.id.play_download_iv);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission a hint toast is shown and nothing downloads. The
                // application context and a WeakReference keep the download from holding this
                // activity strongly. It downloads currentSong at click time, so after a switch it
                // fetches the new song.
                if (!AppUtils.requestStoragePermission(MusicPlayerActivity.this)) {
                    AppUtils.showToast(R.string.permission_text_tips);
                    return;
                }
                SongDownloader.download(MusicApp.appContext, currentSong,
                        new WeakReference<Activity>(MusicPlayerActivity.this));
            }
        });

        playPauseButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                // Seeking happens only when the drag ends, not on every step. Progress is in the
                // same units as getProgress, and the max comes from getDuration in onAsyncLoading.
                MusicManager.get().seekTo(seekBar.getProgress());
            }
        });
    }

    private void pauseRotation() {
        // cancel leaves the cover at its current angle. The elapsed time is saved so
        // resumeRotation can continue from it instead of restarting at 0.
        savedPlayTime = rotateAnimator.getCurrentPlayTime();
        rotateAnimator.cancel();
    }

    private void updateProgress() {
        long currentPosition = MusicManager.get().getProgress();
        long bufferedPosition = MusicManager.get().getBufferedPosition();
        // Both positions are narrowed from long to int to fit the SeekBar API.
        seekBar.setProgress((int) currentPosition);
        seekBar.setSecondaryProgress((int) bufferedPosition);
        startTimeView.setText(TimeFormatter.formatDuration(currentPosition));
    }

    private void enableControls() {
        previousButton.setEnabled(true);
        playPauseButton.setEnabled(true);
        nextButton.setEnabled(true);
        loopButton.setEnabled(true);
    }

    private void initRotation() {
        // Ending at 359 rather than 360 keeps the wrap back to 0 a one-degree step instead of
        // showing the same angle twice. One turn takes 20000 ms, and the turns repeat
        // indefinitely.
        rotateAnimator = ObjectAnimator.ofFloat(coverView, "rotation", 0f, 359f);
        rotateAnimator.setDuration(20000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void resumeRotation() {
        // setCurrentPlayTime must follow start. For example, a saved 5000 ms of a 20000 ms turn
        // puts the cover at about 90 degrees (359 × 5000 / 20000).
        rotateAnimator.start();
        rotateAnimator.setCurrentPlayTime(savedPlayTime);
    }

    private void resetRotation() {
        pauseRotation();
        // pauseRotation cancels first, then the view is turned back upright.
        coverView.setRotation(0.0f);
    }

    @Override
    public void onMusicSwitch(SongInfo music) {
        currentSong = music;
        // Shows the play icon until onPlayerStart swaps in pause. currentSong is updated so that
        // download and showSong follow the new song.
        playPauseButton.setImageResource(R.drawable.ic_play);
        showSong(currentSong);
    }

    @Override
    public void onPlayerError(String errorMsg) {
        Toast.makeText(MusicApp.appContext, R.string.play_error, Toast.LENGTH_SHORT).show();
        // On error the cover resets, the spinner hides and the controls are enabled, so the user
        // can still move to another song.
        resetRotation();
        loadingBar.setVisibility(View.GONE);
        enableControls();
        Logger.logInfo("MusicPlayerActivity", " onError errorMsg " + errorMsg);
    }

    @Override
    public void onAsyncLoading(boolean finishLoading) {
        Logger.logDebug("MusicPlayerActivity", "onAsyncLoading  isFinishLoading " + finishLoading);
        // Controls are enabled and the seek bar range is set once loading has finished.
        if (finishLoading) {
            enableControls();
            totalTimeView.setText(TimeFormatter.formatDuration(MusicManager.get().getDuration()));
            // The seek bar max is the track duration, so setProgress in updateProgress maps
            // position to bar position directly.
            seekBar.setMax(MusicManager.get().getDuration());
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerStart() {
        playPauseButton.setImageResource(R.drawable.ic_pause);
        // The timer runs only between start and pause or completion, so updateProgress is not
        // polled while stopped.
        progressTimer.startToUpdateProgress();
        resumeRotation();
        Logger.logDebug("MusicPlayerActivity", "onPlayerStart");
    }

    @Override
    public void onPlayerPause() {
        playPauseButton.setImageResource(R.drawable.ic_play);
        progressTimer.stopToUpdateProgress();
        pauseRotation();
    }

    @Override
    public void onPlayCompletion() {
        // Stops polling first, so a late tick cannot overwrite the zeroed seek bar and time text.
        progressTimer.stopToUpdateProgress();
        playPauseButton.setImageResource(R.drawable.ic_play);
        seekBar.setProgress(0);
        startTimeView.setText("00:00");
        resetRotation();
    }

    @Override
    public void onPlayerStop() {
    }

    @Override
    public void onClick(View v) {
        // The button icons are not changed here; they follow the start and pause callbacks that
        // playback produces.
        switch (v.getId()) {
            case R.id.btn_play_pause:
                if (MusicManager.isPlaying()) {
                    MusicManager.get().pauseMusic();
                } else {
                    MusicManager.get().resumeMusic();
                }
                break;

            case R.id.btn_pre:
                // At the start or end of the queue a toast is shown instead of moving.
                if (MusicManager.get().hasPrevious()) {
                    MusicManager.get().playPrevious();
                } else {
                    Toast.makeText(MusicApp.appContext, R.string.not_last, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_next:
                if (MusicManager.get().hasNext()) {
                    MusicManager.get().playNext();
                } else {
                    Toast.makeText(MusicApp.appContext, R.string.not_next, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // resetRotation runs before the animator is nulled, because it still calls it.
        resetRotation();
        rotateAnimator = null;
        progressTimer.removeUpdateProgressTask();
        // The listener is removed before stopMusic, so stop events do not reach this destroyed
        // activity's views.
        MusicManager.get().removePlayerEventListener(this);
        MusicManager.get().stopMusic();
        MusicManager.get().release();
        // The native ad helper is released only when none of the three ad helpers reports a ready
        // or shown ad.
        if (!MintegralAdHelper.isReady() && !MintegralBannerHelper.isBannerShown()
                && !MintegralNativeAdHelper.isNativeAdReady()) {
            MintegralNativeAdHelper.release();
        }
    }

    // Touching the screen emits particles from the touch point
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Math.random() is below 1, so the index always stays in [0, length). For
                    // example, 0.7 × 3 = 2.1 gives index 2.
                    int random = (int) (Math.random() * colorResIds.length);
                    try {
                        // Each DOWN builds a new emitter, and MOVE and UP then act on that latest
                        // one.
                        explosionView = new ParticleEmitter(this, 100, colorResIds[random], 800);
                        explosionView.setScaleRange(0.7f, 1.3f);
                        explosionView.setSpeedRange(0.05f, 0.1f);
                        explosionView.setRotationSpeedRange(90f, 180f);
                        explosionView.setFadeOut(200, new AccelerateInterpolator());
                        explosionView.emit((int) event.getX(), (int) event.getY(), 40);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The emit point follows the finger while it is down.
                    explosionView.updateEmitPoint((int) event.getX(), (int) event.getY());
                    break;

                case MotionEvent.ACTION_UP:
                    explosionView.stopEmitting();
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Returning true for every event, ACTION_DOWN included, makes Android deliver the rest of
        // the gesture here.
        return true;
    }
}
