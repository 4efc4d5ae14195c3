/*
 * Checks DongleAdapter against Robolectric's shadow input and USB managers. checkin looks for a
 * named input device, while openDevice picks a USB interface, and once a device is open,
 * checkconnect and getmac succeed. Each test gets a new application and adapter, and devices are
 * added to the shadows before the call that should find them.
 */
package org.k2d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.input.InputManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DongleAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DongleAdapter dongle = new DongleAdapter();

    /**
     * init receives the application before any test method runs, so every call below sees the same
     * system services the helpers add devices to.
     */
    public DongleAdapterTest() {
        dongle.init(app);
    }

    private void addInputDevice(int id, String name) {
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(new InputDevice.Builder().setId(id).setName(name).build());
    }

    /**
     * Builds a device with one configuration that holds one interface of the given class, subclass
     * and protocol. The permission flag is recorded in the shadow UsbManager as granted or not.
     */
    private UsbDevice addUsbDevice(String name, int interfaceClass, int subclass, int protocol, boolean permission) {
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{new UsbInterface(0, 0, "iface", interfaceClass, subclass, protocol)});
        UsbDevice device = new UsbDevice.Builder(name, 0x248a, 0x8266, 0, 0, 0, "Telink", "dongle", "1.0",
                new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    @Test
    public void checkinFindsTheDongleByItsExactName() {
        assertFalse(dongle.checkin());
        // Neither a lowercase copy nor a name with a suffix counts, so the match is exact and
        // case-sensitive.
        addInputDevice(10, "telink yidubao ble dongle");
        addInputDevice(11, "Telink Yidubao BLE dongle 2");
        assertFalse(dongle.checkin());
        addInputDevice(12, "Telink Yidubao BLE dongle");
        assertTrue(dongle.checkin());
    }

    @Test
    public void opensThePrinterInterfaceAndSendsCommands() {
        // Both queries fail before any device is opened, so both depend on openDevice having
        // succeeded.
        assertFalse(dongle.checkconnect());
        assertFalse(dongle.getmac());
        addUsbDevice("/dev/bus/usb/001/002", UsbConstants.USB_CLASS_PRINTER, 1, 2, true);
        assertTrue(dongle.openDevice());
        assertTrue(dongle.checkconnect());
        assertTrue(dongle.getmac());
    }

    @Test
    public void openDeviceFailsWithoutPermission() {
        addUsbDevice("/dev/bus/usb/001/002", UsbConstants.USB_CLASS_PRINTER, 1, 2, false);
        assertFalse(dongle.openDevice());
    }

    @Test
    public void openDeviceFailsWithoutAPrinterInterface() {
        // A printer interface with protocol 1 and a HID interface with protocol 2 are both
        // refused, so openDevice needs the printer class and protocol 2 together. The subclass is
        // 1 in every case here.
        addUsbDevice("/dev/bus/usb/001/003", UsbConstants.USB_CLASS_PRINTER, 1, 1, true);
        addUsbDevice("/dev/bus/usb/001/004", UsbConstants.USB_CLASS_HID, 1, 2, true);
        assertFalse(dongle.openDevice());
    }
}
