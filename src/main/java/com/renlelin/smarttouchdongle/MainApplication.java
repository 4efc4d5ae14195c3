/*
 * Qt application class that adds nothing to QtApplication startup.
 */
package com.renlelin.smarttouchdongle;

import org.qtproject.qt5.android.bindings.QtApplication;

public class MainApplication extends QtApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
