/*
 * Pins the rules the screens and downloads depend on, each test on its own: duration text, JSON
 * mapping onto songs and its parcel round trip, and clearing a reused row. It also covers the row
 * shift from fixed views in HeaderFooterAdapter, the download table's schema and its id-keyed
 * storage, and a failed download that cleans up. The download tests share the application's
 * database.
 */
package com.prinonor;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.prinonor.bean.JamendoModel;
import com.prinonor.data.DownloadTask;
import com.prinonor.db.DownloadTable;
import com.prinonor.db.DownloadTaskDao;
import com.prinonor.jamendo.JamendoDeserializer;
import com.prinonor.util.AppUtils;
import com.prinonor.util.HeaderFooterAdapter;
import com.prinonor.util.SongDownloader;
import com.prinonor.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The rules that the screens and downloads rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppRun {

    @Test
    public void durationsFormatAsMinutesAndSeconds() {
        // 125000 ms is 125 s, printed as "02:05"; 3600000 ms stays in minutes as "60:00" with no
        // hour field; 999 ms rounds down to "00:00".
        assertEquals("02:05", TimeFormatter.formatDuration(125000));
        assertEquals("60:00", TimeFormatter.formatDuration(3600000));
        assertEquals("00:00", TimeFormatter.formatDuration(999));
    }

    @Test
    public void responsesMapOntoSongsAndParcelWhole() {
        // The second result leaves out artist, duration and image, which checks that missing
        // fields do not stop the mapping.
        JamendoModel model = new GsonBuilder().registerTypeAdapter(JamendoModel.class, new JamendoDeserializer()).create()
                .fromJson("{\"results\":[{\"name\":\"Golden River\",\"artist_name\":\"Ana\",\"duration\":215,"
                        + "\"image\":\"i\",\"audio\":\"a\",\"audiodownload\":\"d\"},{\"name\":\"Blue\",\"audio\":\"b\",\"audiodownload\":\"e\"}]}", JamendoModel.class);
        SongInfo song = model.results.get(0);
        assertEquals("Golden River", song.getSongName());
        assertEquals("Ana", song.getArtist());
        // The service gives 215 seconds, which maps to 215000 ms.
        assertEquals(215000, song.getDuration());
        assertEquals("d", song.getDownloadUrl());
        // The song id is the hash code of the audio URL as text, not of the name.
        assertEquals(String.valueOf("a".hashCode()), song.getSongId());

        android.os.Parcel parcel = android.os.Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // The write leaves the position at the end, so it is reset to 0 before the copy is read
        // back.
        parcel.setDataPosition(0);
        JamendoModel copy = JamendoModel.CREATOR.createFromParcel(parcel);
        assertEquals("Ana", copy.results.get(0).getArtist());
        assertEquals("Blue", copy.results.get(1).getSongName());

        // The last page of video results has no next-page token.
        com.prinonor.bean.YTbeBean page = new GsonBuilder().registerTypeAdapter(com.prinonor.bean.YTbeBean.class,
                new com.prinonor.data.tube.YouTubeDesrializer()).create()
                .fromJson("{\"items\":[{\"id\":{\"videoId\":\"v1\"},\"snippet\":{}}]}", com.prinonor.bean.YTbeBean.class);
        assertEquals("v1", page.list.get(0).vid);
        // A page whose JSON has no nextPageToken maps to null, which marks the last page.
        assertNull(page.nextPageToken);
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsOwnSong() {
        android.app.Activity activity = AppRun.launch(com.prinonor.ui.MainActivity.class).get();
        com.prinonor.ui.search.SongListAdapter adapter = new com.prinonor.ui.search.SongListAdapter(activity);
        SongInfo withArtist = new SongInfo();
        withArtist.setArtist("Ana");
        List<SongInfo> songs = new ArrayList<>();
        songs.add(withArtist);
        songs.add(new SongInfo());
        adapter.setSongs(songs);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        // The same holder is bound first to the song with an artist and then to one without; the
        // second bind must clear the text to "" rather than keep "Ana".
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((android.widget.TextView) row.itemView.findViewById(R.id.itemTextView)).getText().toString());
    }

    @Test
    public void fixedViewsTakeTheirRowsAndShiftTheSongs() {
        final List<String> bound = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> songs = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bound.add("song " + position);
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        };
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(songs);
        View ad = new View(RuntimeEnvironment.getApplication());
        // A fixed view at position 2 with view type 2 brings the count from 5 to 6.
        adapter.addFixedView(2, new HeaderFooterAdapter.FixedViewInfo(ad, 2));
        assertEquals(6, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(2));
        // Positions 0 to 5 are bound with a null holder; position 2 is the fixed view and reaches
        // no song, and the songs after it shift down by one, so position 3 binds song 2 and
        // position 5 binds song 4.
        for (int position = 0; position < 6; position++) {
            adapter.onBindViewHolder(null, position);
        }
        assertEquals("[song 0, song 1, song 2, song 3, song 4]", bound.toString());
        adapter.clearFixedViews();
        // Clearing the fixed views brings the count back to the wrapped adapter's 5.
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void downloadsTableKeepsTasksUntilDeletedById() {
        // The exact SQL text pins the column names and order that the table is created with.
        assertEquals("CREATE TABLE IF NOT EXISTS download(_id  integer primary key autoincrement,file_name text,"
                + "file_path text,file_image text,isnewdownload integer,id integer,file_duration integer,artist text);",
                new DownloadTable().getCreateSql());
        android.content.Context context = RuntimeEnvironment.getApplication();
        DownloadTaskDao.insertTask(context, new DownloadTask("A", "/a.mp3", null, 1000, 7, "X"));
        DownloadTaskDao.insertTask(context, new DownloadTask("B", "/b.mp3", null, 2000, 8, "Y"));
        // The lookup goes by the id column (7 or 8), not by _id, and returns the stored file path
        // as the play URL.
        assertEquals("/b.mp3", DownloadTaskDao.getTaskById(context, 8).getPlayUrl());
        DownloadTaskDao.deleteTask(context, 8);
        assertNull(DownloadTaskDao.getTaskById(context, 8));
        // Deleting task 8 leaves only task A.
        assertEquals(1, DownloadTaskDao.getAllTasks(context).size());
    }

    @Test
    public void aFailedDownloadLeavesNoFileTellsTheUserAndStillEnds() {
        // The storage permission is granted so that the download can only fail on the network
        // side.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final AtomicInteger ended = new AtomicInteger();
        Runnable listener = new Runnable() {
            @Override
            public void run() {
                ended.incrementAndGet();
            }
        };
        SongDownloader.addListener(listener);
        SongInfo song = new SongInfo();
        song.setSongName("Missing");
        song.setDownloadUrl("https://mp3d.jamendo.com/audio/999.mp3");
        // The downloader is given a weak reference to no activity and must still end the download
        // and show its toast.
        SongDownloader.download(RuntimeEnvironment.getApplication(), song, new WeakReference<android.app.Activity>(null));
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when the listener has run exactly once.
                return ended.get() == 1;
            }
        });
        // Listeners are registered statically, so removing this one keeps it from counting
        // downloads in later tests.
        SongDownloader.removeListener(listener);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_failure), ShadowToast.getTextOfLatestToast());
        // After the failure, no file named after the song with .mp3 remains, and no task row is
        // left in the table.
        assertFalse(new File(AppUtils.getDownloadPath(), "Missing.mp3").exists());
        assertEquals(0, DownloadTaskDao.getAllTasks(RuntimeEnvironment.getApplication()).size());
    }
}
