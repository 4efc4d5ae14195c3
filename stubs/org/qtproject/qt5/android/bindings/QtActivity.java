// Stand-in for Qt for Android's QtActivity, which no registry serves: a plain Activity with no Qt runtime behind it.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

/**
 * The body is empty, so unlike Qt's QtActivity, no lifecycle method loads the Qt libraries.
 */
public class QtActivity extends Activity {
}
