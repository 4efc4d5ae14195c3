/*
 * Qt host activity that keeps the screen on while shown and ends the whole process as soon as it
 * is paused or stopped. It passes key presses to the Qt delegate, holds back the Back key release,
 * and reports free space on the data partition in whole megabytes.
 */
package com.renlelin.smarttouchdongle;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;
import java.util.Timer;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.qtproject.qt5.android.bindings.QtApplication;



public class MainActivity extends QtActivity {

    Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("################# APP start ##################");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // System.exit ends the process here, so nothing survives the activity leaving the
        // foreground.
        exitApp();
    }

    @Override
    protected void onStop()
    {
        exitApp();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void exitApp() {
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {

        // Key-down goes to the Qt delegate, and returning false leaves the event unconsumed for
        // the system.
        QtApplication.invokeDelegateMethod(QtApplication.onKeyDown, keycode,e);
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key-up returns false without reaching super, so QtActivity never handles that
        // release.
        if(keyCode == KeyEvent.KEYCODE_BACK) return false;
        return super.onKeyUp(keyCode, event);
    }

    public int getSdcardFreeSize(){
        File path = Environment.getDataDirectory();
        long usableSpace = path.getUsableSpace();
        // Bytes become whole megabytes by integer division, for example 5,500,000,000 bytes gives
        // 5,371,093 KB and then 5245 MB.
        return (int)(usableSpace/1024/1024);
    }
}
