package com.prinonor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.prinonor.api.NetMusicUrlResolver;
import com.prinonor.data.DownloadTask;
import com.prinonor.db.DownloadTaskDao;
import com.rating.RatingActivity;
import com.prinonor.bean.TitleBean;
import com.prinonor.ui.DownloadActivity;
import com.prinonor.ui.HomeRecommendActivity;
import com.prinonor.ui.MainActivity;
import com.prinonor.ui.MusicPlayerActivity;
import com.prinonor.ui.RecommendFragment;
import com.prinonor.util.AppUtils;
import com.prinonor.util.TimeFormatter;
import com.prinonor.view.DownloadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndPlayerTest extends AppRun {

    @Before
    public void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void waitForFile(final File file, final boolean exists) {
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file.exists() == exists;
            }
        });
    }

    /** Waits until the download is in the folder and recorded. */
    private static void waitForSaved(final File file) {
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (DownloadTask task : DownloadTaskDao.getAllTasks(RuntimeEnvironment.getApplication())) {
                    if (task.getPlayUrl().equals(file.getPath())) {
                        return file.exists();
                    }
                }
                return false;
            }
        });
    }

    private static RecyclerView waitForDownloads(DownloadActivity downloads, final int rows) {
        final RecyclerView list = downloads.findViewById(R.id.download_recyclerview);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        return list;
    }

    /** Holds a finger on the view past the long-press time, then lifts it, as a user does. */
    private static void longPress(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        AppRun.idle();
    }

    private static void tapDownload(DownloadDialog dialog) {
        dialog.getDialog().findViewById(R.id.download_download2_linear).performClick();
    }

    @Test
    public void dialogDownloadsTheSongWhichTheDownloadsScreenListsAndDeletes() throws Exception {
        MainActivity main = AppRun.launch(MainActivity.class).get();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RecommendFragment.getItemAfterTitle(TitleBean.RECOMMEND_TYPE) != null;
            }
        });
        HomeRecommendActivity recommend = Robolectric.buildActivity(HomeRecommendActivity.class).setup().get();
        RecyclerView songs = recommend.findViewById(R.id.recycler_view);
        View row = songs.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.itemTitleView)).getText().toString();
        String artist = ((TextView) row.findViewById(R.id.itemTextView)).getText().toString();
        row.performClick();
        AppRun.idle();
        tapDownload((DownloadDialog) recommend.getSupportFragmentManager().findFragmentByTag(DownloadDialog.class.getName()));
        File file = new File(AppUtils.getDownloadPath(), name + ".mp3");
        waitForSaved(file);
        // Downloaded again: saved over the same file, still one record.
        row.performClick();
        AppRun.idle();
        tapDownload((DownloadDialog) recommend.getSupportFragmentManager().findFragmentByTag(DownloadDialog.class.getName()));
        AppUtils.taskExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView list = waitForDownloads(downloads, 1);
        View saved = list.getChildAt(0);
        assertEquals(name, ((TextView) saved.findViewById(R.id.itemTitleView)).getText().toString());
        assertEquals(artist, ((TextView) saved.findViewById(R.id.itemTextView)).getText().toString());

        // A long press asks to delete and does not also open the song.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        longPress(saved);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(file.exists());
        saved.performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitForFile(file, false);
        waitForDownloads(downloads, 0);
    }

    @Test
    public void netMusicSongsResolveTheirUrlBeforeDownloading() {
        SongInfo song = NetMusicUrlResolver.searchSongs("river", 0).get(0);
        MainActivity main = AppRun.launch(MainActivity.class).get();
        DownloadDialog dialog = DownloadDialog.newInstance(song);
        dialog.showIfNotShown(main.getSupportFragmentManager());
        AppRun.idle();
        tapDownload(dialog);
        File file = new File(AppUtils.getDownloadPath(), song.getSongName() + ".mp3");
        waitForSaved(file);
        assertEquals("http://music.163.com/audio/" + song.getSongId() + ".mp3", song.getDownloadUrl());
    }

    @Test
    public void songDialogPlaysOrFailsWithoutAUrlAndOpensTheLicence() {
        MainActivity main = AppRun.launch(MainActivity.class).get();
        Shadows.shadowOf(main.getApplication()).clearNextStartedActivities();
        SongInfo song = new SongInfo();
        song.setSongName("Golden River");
        DownloadDialog dialog = DownloadDialog.newInstance(song);
        dialog.showIfNotShown(main.getSupportFragmentManager());
        AppRun.idle();
        dialog.getDialog().findViewById(R.id.download_play2_linear).performClick();
        AppRun.idle();
        assertEquals(main.getString(R.string.parse_url_failure), ShadowToast.getTextOfLatestToast());

        song.setSongUrl("https://mp3d.jamendo.com/audio/1.mp3");
        dialog = DownloadDialog.newInstance(song);
        dialog.showIfNotShown(main.getSupportFragmentManager());
        AppRun.idle();
        dialog.getDialog().findViewById(R.id.download_play2_linear).performClick();
        Intent play = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Golden River", ((SongInfo) play.getParcelableExtra("songInfo")).getSongName());
        AppRun.idle();

        dialog = DownloadDialog.newInstance(song);
        dialog.showIfNotShown(main.getSupportFragmentManager());
        AppRun.idle();
        dialog.getDialog().findViewById(R.id.download_license2_linear).performClick();
        Intent licence = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("https://creativecommons.org/licenses/by-nc/3.0/", licence.getDataString());
    }

    @Test
    public void openingADownloadPlaysItAndThenAsksForARatingInTheFeatureModes() throws Exception {
        AppRun.restartWithSim("br");
        File file = new File(AppUtils.getDownloadPath(), "Golden River.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        DownloadTaskDao.insertTask(RuntimeEnvironment.getApplication(),
                new DownloadTask("Golden River", file.getPath(), null, 200000, 1, "Ana Ribeiro"));
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        waitForDownloads(controller.get(), 1).getChildAt(0).performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/mp3", open.getType());
        assertEquals(file, new File(open.getData().getPath().replaceFirst("^/root", "")));

        controller.pause().resume();
        Intent rating = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download2_rating2), rating.getStringExtra("message"));
    }

    @Test
    public void downloadsScreenChangesTheFolderWithThePicker() {
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        downloads.findViewById(R.id.download_store_tv).performClick();
        Intent picker = Shadows.shadowOf(downloads).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(AppUtils.getDownloadPath(), picker.getStringExtra("nononsense.intent.START_PATH"));

        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Songs");
        folder.mkdirs();
        Intent result = new Intent().setData(FileProvider.getUriForFile(downloads, "com.prinonor.provider", folder));
        Shadows.shadowOf(downloads).receiveResult(picker, Activity.RESULT_OK, result);
        assertEquals(folder.getPath(), AppUtils.getDownloadPath());
        assertEquals(folder.getPath(), ((TextView) downloads.findViewById(R.id.download_store_tv)).getText().toString());
    }

    private static int icon(ImageView view) {
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerControlsOnATwoSongList() {
        // The cover turns without end: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(5000, 0);
            }
        });
        ArrayList<SongInfo> songs = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            SongInfo song = new SongInfo();
            song.setSongName("Song " + id);
            song.setSongUrl("https://mp3d.jamendo.com/audio/" + id + ".mp3");
            song.setDownloadUrl(song.getSongUrl());
            songs.add(song);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayerActivity.class)
                .putParcelableArrayListExtra("SongInfos", songs);
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        AppRun.idle();
        ImageView play = player.findViewById(R.id.btn_play_pause);
        TextView name = player.findViewById(R.id.song_name);
        assertEquals("Song 1", name.getText().toString());
        assertEquals(R.drawable.ic_pause, icon(play));
        assertEquals("00:05", ((TextView) player.findViewById(R.id.total_time)).getText().toString());

        play.performClick();
        assertEquals(R.drawable.ic_play, icon(play));
        play.performClick();
        assertEquals(R.drawable.ic_pause, icon(play));

        SeekBar seekBar = player.findViewById(R.id.seekBar);
        seekBar.setProgress(3000);
        Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The seek lands, then the progress timer's next ticks show where playback is.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(seekBar.getProgress() >= 3000);
        assertEquals(TimeFormatter.formatDuration(seekBar.getProgress()),
                ((TextView) player.findViewById(R.id.start_time)).getText().toString());

        player.findViewById(R.id.btn_pre).performClick();
        assertEquals("Song 1", name.getText().toString());
        player.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Song 2", name.getText().toString());
        assertEquals(R.drawable.ic_pause, icon(play));

        ImageView loop = player.findViewById(R.id.song_loop_iv);
        assertEquals(R.drawable.ic_play_mode_list, icon(loop));
        loop.performClick();
        assertEquals(R.drawable.ic_play_mode_single, icon(loop));

        player.findViewById(R.id.play_download_iv).performClick();
        waitForSaved(new File(AppUtils.getDownloadPath(), "Song 2.mp3"));
    }
}
