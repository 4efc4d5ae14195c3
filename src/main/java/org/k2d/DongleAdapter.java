/*
 * Finds and talks to a USB dongle through a Context that init must supply first. checkin looks for
 * an input device with a fixed name, and openDevice finds a printer-class interface with subclass
 * 1 and protocol 2, gets permission, opens it and claims it. checkconnect and getmac then send
 * fixed eight-byte payloads as class control requests over the stored connection, and both return
 * false while no connection has been stored.
 */
package org.k2d;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.view.InputDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DongleAdapter {
    /**
     * The action is carried by the PendingIntent passed with the permission request.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static String DEVICE_NAME_NEW = "Telink Yidubao BLE dongle";
    /**
     * These eight-byte payloads are sent unchanged; getmac sends MAC_INST and checkconnect sends
     * CONNECT_INST.
     */
    private static byte[] MAC_INST = new byte[]{0x77, (byte) 0x88, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static byte[] CONNECT_INST = new byte[]{0x11, 0x22, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    private Context mContext = null;
    /**
     * Only openDevice sets this, and only after the interface is claimed.
     */
    private UsbDeviceConnection myDeviceConnection = null;

    public DongleAdapter() {

    }

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Returns true at the first input device whose name matches exactly; mContext must already be
     * set by init.
     */
    public boolean checkin() {
        InputManager im = (InputManager) mContext.getSystemService(Context.INPUT_SERVICE);

        int[] deviceIds = im.getInputDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice inputDevice = im.getInputDevice(deviceId);
            if (inputDevice.getName().equals(DEVICE_NAME_NEW)) {
                return true;
            }
        }
        return false;
    }

    public boolean openDevice() {
        UsbManager myUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> myDeviceList = myUsbManager.getDeviceList();
        Iterator<Map.Entry<String, UsbDevice>> deviter = myDeviceList.entrySet().iterator();
        // Devices and their interfaces are scanned in map order, and the first interface that
        // matches decides the result.
        while (deviter.hasNext()) {
            Map.Entry<String, UsbDevice> entry = deviter.next();
            UsbDevice myUsbDevice = entry.getValue();
            for (int i = 0; i < myUsbDevice.getInterfaceCount(); i++) {
                UsbInterface myInterface = myUsbDevice.getInterface(i);
                Log.d("DOGNLE", "index:" + i);
                if (myInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER &&
                        myInterface.getInterfaceSubclass() == 1 && myInterface.getInterfaceProtocol() == 2) {
                    UsbDeviceConnection connection = null;
                    PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
                    boolean permission = myUsbManager.hasPermission(myUsbDevice);
                    Log.d("DOGNLE", "检查权限" + permission);
                    // requestPermission returns before the user answers, so the check that follows
                    // only sees a grant made earlier; calling openDevice again after the grant
                    // then succeeds.
                    if (!permission) {
                        myUsbManager.requestPermission(myUsbDevice, permissionIntent);
                    }
                    permission = myUsbManager.hasPermission(myUsbDevice);
                    if (permission) {
                        connection = myUsbManager.openDevice(myUsbDevice);
                    } else {
                        Log.d("DOGNLE", "还是没有权限");
                    }
                    if (connection != null) {
                        // Passing true forces the claim by detaching any kernel driver bound to
                        // the interface.
                        if (connection.claimInterface(myInterface, true)) {
                            myDeviceConnection = connection;
                            Log.d("DOGNLE", "设备打开成功");
                            return true;
                        } else {
                            connection.close();
                            // break leaves only this device's interface loop, so the scan goes on
                            // with the next device.
                            break;
                        }
                    } else {
                        // With no permission or no connection, the search stops here and returns
                        // false without checking the other devices.
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public boolean checkconnect() {
        boolean res = false;
        int r = 0;
        if (myDeviceConnection != null) {
            // The request type is USB_TYPE_CLASS with recipient bits 0x01, and the out direction
            // bit is left clear; the transfer waits at most 3000 ms.
            int out = 0x0300, index = 0, type = (UsbConstants.USB_TYPE_CLASS | 0x01);
            r = myDeviceConnection.controlTransfer(type, 0x09, out, index, CONNECT_INST, CONNECT_INST.length, 3000);
            Log.d("DOGNLE", "CONNECT...->" + r);
            // controlTransfer returns the number of bytes sent, which is 8 for this payload, or
            // -1, and here only -1 is treated as failure.
            if (r != -1) {
                res = true;
            }
        }
        return res;
    }


    /**
     * Sends the same kind of request as checkconnect but with MAC_INST; true means only that the
     * request went out, since no reply is read here.
     */
    public boolean getmac() {
        boolean res = false;
        int r = 0;
        if (myDeviceConnection != null) {
            int out = 0x0300, index = 0, type = (UsbConstants.USB_TYPE_CLASS | 0x01);
            r = myDeviceConnection.controlTransfer(type, 0x09, out, index, MAC_INST, MAC_INST.length, 3000);
            Log.d("DOGNLE", "MAC...->" + r);
            if (r != -1) {
                res = true;
            }
        }
        return res;
    }
}
