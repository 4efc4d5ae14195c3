/*
 * Asserts nothing, so it fails only if a call throws. It prints each value for a reader, starting
 * from an activity that has already gone through create, start and resume.
 */
package com.renlelin.smarttouchdongle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.k2d.DongleAdapter;
import org.k2d.JavaJniInterFace;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric, as the Android host, creates MainApplication from the manifest and launches MainActivity;
 * then the calls that the Qt native side makes over JNI run once and print their results.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("getSdcardFreeSize: " + activity.getSdcardFreeSize() + " MiB");
        // This is true only when more than 100 MiB are usable. JavaJniInterFaceTest shows that
        // exactly 100 MiB gives false.
        System.out.println("checkFreedisk(100): " + JavaJniInterFace.checkFreedisk(100));
        System.out.println("isNetworkConnected: " + JavaJniInterFace.isNetworkConnected(activity));
        DongleAdapter dongle = new DongleAdapter();
        // The adapter gets the activity as its context before checkin, the same order
        // DongleAdapterTest keeps.
        dongle.init(activity);
        System.out.println("DongleAdapter.checkin: " + dongle.checkin());
    }
}
