/*
 * Pairs a USB device with the serial driver matched to it, and builds two display strings once at
 * construction: the vendor and product IDs in hex, and the driver class name.
 */
package bririnor.isentech.com.bririnor.entry;

import android.hardware.usb.UsbDevice;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.util.HexDump;

public class DeviceEntry {
    public UsbDevice device;
    public UsbSerialDriver driver;
    private String description;
    private String driverName;

    public DeviceEntry(UsbDevice device, UsbSerialDriver driver) {
        this.device = device;
        this.driver = driver;
        // Each ID is cast to short so the short overload of HexDump formats exactly 16 bits.
        this.description = String.format("Vendor %s Product %s", HexDump.toHexString((short)device.getVendorId()), HexDump.toHexString((short)device.getProductId()));
        // A null driver is accepted; the name then falls back to a fixed label instead of
        // throwing.
        this.driverName = driver != null?driver.getClass().getSimpleName():"No Driver";
    }

    public String getDescription() {
        return this.description;
    }

    public String getDriverName() {
        return this.driverName;
    }
}
