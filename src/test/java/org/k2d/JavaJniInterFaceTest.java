/*
 * Exercises the static helpers that the Qt side calls through JavaJniInterFace, each one against a
 * Robolectric shadow: StatFs for free space, the recorder and two media players, a content
 * provider plus broadcasts for removing pictures, ConnectivityManager, and started activities. The
 * media tests advance the main looper with idleFor so that preparation delays and track ends pass.
 * Every number asserted after a step follows from the registered duration and delay. MediaIndex
 * takes the place of the media store, so the delete that removePicfile sends runs as real SQL.
 */
package org.k2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class JavaJniInterFaceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void freeDiskIsAvailableBlocksTimesBlockSizeAndTheMiBCheckIsStrict() {
        // ShadowStatFs counts in fixed-size blocks, so MiB are converted to blocks before
        // registering.
        int blocksPerMiB = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
        // The arguments are total, free and available blocks, here 1000, 200 and 100 MiB. Free and
        // available differ so the test can tell which one is read.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000 * blocksPerMiB, 200 * blocksPerMiB, 100 * blocksPerMiB);
        // 100 MiB in bytes, 104,857,600, matches the available count, not the free one.
        assertEquals(100L * 1024 * 1024, JavaJniInterFace.mcheckFreedisk());
        // With exactly 100 MiB available, asking for 100 fails and asking for 99 passes, so the
        // check is strictly greater than.
        assertFalse(JavaJniInterFace.checkFreedisk(100));
        assertTrue(JavaJniInterFace.checkFreedisk(99));
    }

    @Test
    public void recordsIntoTheGivenFile() {
        // initRecord comes first, and checkRecorder reports true after it.
        JavaJniInterFace.initRecord();
        assertTrue(JavaJniInterFace.checkRecorder());
        String file = new File(app.getCacheDir(), "voice.3gp").getPath();
        JavaJniInterFace.startRecord(file);
        // stopRecord returns the same path that startRecord was given.
        assertEquals(file, JavaJniInterFace.stopRecord());
        assertEquals(0, JavaJniInterFace.updateMicStatus());
    }

    @Test
    public void playsSoundUntilStoppedAndNotWhenItFailsToPrepare() {
        // MediaInfo takes a duration and a preparation delay in milliseconds. The two sounds are
        // 3000 and 10000 ms long, and both are ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/sound.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/long.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        JavaJniInterFace.initRecord();
        JavaJniInterFace.playVideo("/sdcard/sound.mp3");
        assertTrue(JavaJniInterFace.getVideoPlaying());
        // A new sound without stopVideo lets the earlier one go: its end no longer ends the new one.
        JavaJniInterFace.playVideo("/sdcard/long.mp3");
        // 3500 ms is past the first sound's 3000 ms end but well short of the second sound's 10000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(JavaJniInterFace.getVideoPlaying());
        JavaJniInterFace.stopVideo();
        assertFalse(JavaJniInterFace.getVideoPlaying());

        // No MediaInfo is registered for this path, so the shadow player cannot load it and no
        // sound counts as playing.
        JavaJniInterFace.playVideo("/no/such.mp3");
        assertFalse(JavaJniInterFace.getVideoPlaying());
    }

    @Test
    public void mediaPlayerStates() {
        // The song is 5000 ms long with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/song.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 100));
        JavaJniInterFace.kMediaPlayer_play("/sdcard/song.mp3");
        // State 1 is reported while the 100 ms delay has not yet passed.
        assertEquals(1, JavaJniInterFace.kMediaPlayer_getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, JavaJniInterFace.kMediaPlayer_getState());
        assertEquals(5000, JavaJniInterFace.kMediaPlayer_getDuration());
        // 1100 ms of idling minus the 100 ms delay leaves 1000 ms of playback.
        assertEquals(1000, JavaJniInterFace.kMediaPlayer_getCurrentPosition());
        JavaJniInterFace.kMediaPlayer_pause();
        assertEquals(3, JavaJniInterFace.kMediaPlayer_getState());
        JavaJniInterFace.kMediaPlayer_start();
        assertEquals(2, JavaJniInterFace.kMediaPlayer_getState());

        // Playing another file without stop: the first player is let go and the new duration is read.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/long.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 100));
        JavaJniInterFace.kMediaPlayer_play("/sdcard/long.mp3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The duration comes from the new player once its own 100 ms delay has passed.
        assertEquals(10000, JavaJniInterFace.kMediaPlayer_getDuration());
        // The old player had 4000 ms left at the switch, so 4600 ms of idling would have ended it.
        // The new player is only at 4500 of 10000 ms, and state 2 shows that the old player's end
        // is not reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(2, JavaJniInterFace.kMediaPlayer_getState());
        JavaJniInterFace.kMediaPlayer_stop();
        assertEquals(0, JavaJniInterFace.kMediaPlayer_getState());

        // A path with no registered MediaInfo fails to load and leaves state 4.
        JavaJniInterFace.kMediaPlayer_play("/no/such.mp3");
        assertEquals(4, JavaJniInterFace.kMediaPlayer_getState());
    }

    @Test
    public void removePicfileDropsTheMatchingRowAndAsksForARescan() {
        // Registering under the MediaStore authority sends the resolver's MediaStore URIs,
        // including the images URI, to MediaIndex.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        for (String path : new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            app.getContentResolver().insert(images, values);
        }

        JavaJniInterFace.removePicfile(app, "/sdcard/a.jpg");

        Cursor left = app.getContentResolver().query(images, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // Only one row is left, so the where clause that removePicfile sends matched a.jpg's path
        // and nothing else.
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("/sdcard/b.jpg", left.getString(0));
        left.close();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so other broadcasts from the same call are not ruled
        // out.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/a.jpg")), scan.getData());
    }

    @Test
    public void networkIsConnectedOnlyWithAnAvailableActiveNetwork() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // newInstance takes the detailed state, type, subtype, availability and state. A network
        // that is connected and available gives 1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, JavaJniInterFace.isNetworkConnected(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, JavaJniInterFace.isNetworkConnected(app));
        // Having no active network at all also reads as 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, JavaJniInterFace.isNetworkConnected(app));
    }

    @Test
    public void installAPKViewsThePackageInANewTask() {
        // The call is made on the application, not an activity, which is why the new-task flag
        // checked below is needed for startActivity to go through.
        JavaJniInterFace.installAPK(app, "/sdcard/update.apk");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A small media index: one images table that applies the caller's own where clause. */
    public static class MediaIndex extends ContentProvider {
        /**
         * An in-memory database, created fresh each time onCreate sets up the provider.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (" + MediaStore.Images.Media.DATA + " TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every URI reads the one images table, using the caller's
            // projection, selection and order.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI that was passed in, not one that names the new row.
            db.insert("images", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns the number of rows that the caller's selection removed.
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
