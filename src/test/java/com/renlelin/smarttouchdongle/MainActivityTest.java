/*
 * Drives MainActivity through Robolectric to pin down what the Qt host activity adds: the
 * keep-screen-on window flag, ending the process on pause, handing key-downs to Qt while
 * swallowing the back key's release, and reporting free space in MiB. System.exit and System.out
 * are each replaced for the length of one call and restored in a finally block, so later tests see
 * the real ones.
 */
package com.renlelin.smarttouchdongle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity that has
     * already been created, started and resumed.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @Test
    public void startsFromTheManifestAndKeepsTheScreenOn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void pauseEndsTheProcessWithStatusZero() {
        // -1 marks that checkExit never ran, so the assert below fails instead of passing by
        // default.
        final int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission except exit is allowed, which also lets the finally block set the
            // old manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing here is what keeps System.exit from ending the test JVM; the catch
                // below absorbs the exception.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            controller.pause();
        } catch (SecurityException e) {
            // System.exit was called and stopped here.
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void keyDownGoesToQtAndBackKeyUpIsSwallowed() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output goes to a buffer because the Qt stub reports delegated calls by printing them.
        System.setOut(new PrintStream(printed, true));
        try {
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        } finally {
            System.setOut(out);
        }
        // The stub prints the method name and then Arrays.toString of the arguments, so the key
        // code comes right after the bracket.
        assertTrue(printed.toString().contains("onKeyDown[" + KeyEvent.KEYCODE_A));

        // The back key's release does not finish the activity, even though onKeyUp returns false.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sdcardFreeSizeIsUsableMiBOfTheDataPartition() {
        // Usable space can change between reads, so the result only has to fall between a reading
        // taken before the call and one taken after it. Dividing twice by 1024 truncates to whole
        // MiB, so 1,610,612,735 bytes gives 1535.
        long before = Environment.getDataDirectory().getUsableSpace() / 1024 / 1024;
        int size = activity.getSdcardFreeSize();
        long after = Environment.getDataDirectory().getUsableSpace() / 1024 / 1024;
        assertTrue(size > 0);
        assertTrue(Math.min(before, after) <= size && size <= Math.max(before, after));
    }
}
