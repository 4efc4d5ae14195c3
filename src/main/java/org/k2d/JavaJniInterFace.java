/*
 * Static entry points that wrap device services: free space on the data partition, a shared Record
 * for voice recording and sound playback, a shared KMediaPlayer made on first use, media-store
 * removal, network state and APK install. initRecord must run before any call that uses record,
 * while the kMediaPlayer_ calls create their player themselves. Most methods return 0 whatever
 * happens, and the scan and BLE methods at the end return fixed 0 or empty strings.
 */
package org.k2d;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;

public class JavaJniInterFace {
    /**
     * Shared by every record-based method; it stays null until initRecord runs.
     */
    static Record record = null;
    /**
     * Created by the first kMediaPlayer_ call and reused after that.
     */
    static KMediaPlayer kMediaPlayer = null;

    public static long mcheckFreedisk() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are block size times available blocks, and the product is taken in long, for
        // example 4096 × 1,000,000 = 4,096,000,000.
        return blockSize * availableBlocks;
    }

    public static boolean checkFreedisk(int needSize) {
        // Whole megabytes: 4,096,000,000 bytes gives 3906. The test is strict, so a needSize of
        // 3906 returns false.
        long freeSize = mcheckFreedisk() / (1024 * 1024);
        if (freeSize > needSize) return true;
        else return false;
    }

    public static int initRecord() {
        // Each call makes a fresh Record and drops any earlier one.
        record = new Record();
        return 0;
    }

    public static int startRecord(String SoundFile) {
        record.start(SoundFile);
        return 0;
    }

    /**
     * Returns the path of the recorded file, or null when no recording was made.
     */
    public static String stopRecord() {
        return record.stop();
    }

    public static int playVideo(String SoundFile) {
        // The sound plays through Record.playSound, so getVideoPlaying follows this playback.
        record.playSound(SoundFile);
        return 0;
    }

    public static int stopVideo() {
        record.stopSound();
        return 0;
    }

    public static boolean getVideoPlaying() {
        return record.getPlaying();
    }

    public static int updateMicStatus() {
        // While recording, this gives the recorder's maximum amplitude since the previous call;
        // otherwise it gives 0.
        return record.updateMicStatus();
    }

    public static boolean checkRecorder() {
        return record.isVoicePermission();
    }


    /**
     * Deletes the MediaStore image rows whose DATA column equals the path, then broadcasts a
     * media-scanner request for the same path.
     */
    public static int removePicfile(Context context, final String file_name) {
        File file = new File(file_name);

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.Images.Media.DATA + "=?";
        context.getContentResolver().delete(uri, where, new String[]{file.getPath()});

        Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        it.setData(Uri.fromFile(new File(file_name)));
        context.sendBroadcast(it);
        return 0;
    }

    /**
     * Returns 1 only when an active network exists and reports itself available; in every other
     * case, including a missing service, it returns 0.
     */
    public static int isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return 0;
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        if (netWorkInfo != null) {
            if (netWorkInfo.isAvailable()) return 1;
        } else {
            return 0;
        }
        return 0;
    }

    private static void createKMediaPlayer() {
        if (kMediaPlayer == null) kMediaPlayer = new KMediaPlayer();
    }

    public static int kMediaPlayer_play(String SoundFile) {
        createKMediaPlayer();
        kMediaPlayer.play(SoundFile);
        return 0;
    }

    public static int kMediaPlayer_stop() {
        createKMediaPlayer();
        kMediaPlayer.stop();
        return 0;
    }

    public static int kMediaPlayer_start() {
        createKMediaPlayer();
        kMediaPlayer.start();
        return 0;
    }

    public static int kMediaPlayer_pause() {
        createKMediaPlayer();
        kMediaPlayer.pause();
        return 0;
    }

    public static int kMediaPlayer_getCurrentPosition() {
        createKMediaPlayer();
        return kMediaPlayer.getCurrentPosition();
    }

    public static int kMediaPlayer_getDuration() {
        createKMediaPlayer();
        return kMediaPlayer.getDuration();
    }

    /**
     * The state code comes from KMediaPlayer.getState: 0 stop, 1 loading, 2 playing, 3 pause, 4
     * error, 5 complete.
     */
    public static int kMediaPlayer_getState() {
        createKMediaPlayer();
        return kMediaPlayer.getState();
    }

    /**
     * These three callbacks only print a line.
     */
    public static void kMediaPlayer_onError() {
        System.out.println("kMediaPlayer_onError.kMediaPlayer_onError()");
    }

    public static void kMediaPlayer_onComplete() {
        System.out.println("kMediaPlayer_onError.kMediaPlayer_onComplete()");
    }

    public static void kMediaPlayer_onStart() {
        System.out.println("kMediaPlayer_onError.kMediaPlayer_onStart()");
    }

    public static int installAPK(Context context, String filename) {
        File apkfile = new File(filename);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }

    /**
     * From here to the end, each method ignores its arguments and returns a fixed empty string or
     * 0.
     */
    public static String getBlueScanModel() {
        return "";
    }

    public static int changeBluScanModel(String targetname) {
        return 0;
    }

    public static int initBleservice(Context context) {
        return 0;
    }

    public static int scanBleDevice() {
        return 0;
    }

    public static int stopScanBleDevice() {
        return 0;
    }

    public static int addBleName(String keyname) {
        return 0;
    }

    public static String getDevice() {
        return "";
    }
}
