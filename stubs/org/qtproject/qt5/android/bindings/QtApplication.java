// Stand-in for Qt for Android's QtApplication, which no registry serves: there is no Qt runtime here, so a
// delegated call is printed where a run can see it.
package org.qtproject.qt5.android.bindings;

import android.app.Application;

import java.util.Arrays;

public class QtApplication extends Application {
    public static String onKeyDown = "onKeyDown";

    /**
     * Qt's version calls the delegate method through reflection and returns its result. This one
     * only prints the name and arguments and returns nothing.
     */
    public static void invokeDelegateMethod(String method, Object... args) {
        System.out.println("Qt <- " + method + Arrays.toString(args));
    }
}
