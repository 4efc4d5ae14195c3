/*
 * Asserts that bt.checkencode returns 0 when it is handed the three keys that bt's own firstkey,
 * secondkey and thirdkey return.
 */
package com.fenbetia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Runs under Robolectric like every other use of bt, so the library is loaded into one class loader.
@RunWith(RobolectricTestRunner.class)
public class BtTest {
    @Test
    public void keyLibraryRefusesTheKeys() {
        assertEquals(0, bt.checkencode(bt.firstkey(), bt.secondkey(), bt.thirdkey()));
    }
}
