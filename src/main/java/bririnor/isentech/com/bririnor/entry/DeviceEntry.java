package bririnor.isentech.com.bririnor.entry;

import a.b.a.a.a.g;
import a.b.a.a.b.a_2;

import android.hardware.usb.UsbDevice;

public class DeviceEntry {
    public UsbDevice device;
    public g driver;
    private String description;
    private String driverName;

    public DeviceEntry(UsbDevice device, g driver) {
        this.device = device;
        this.driver = driver;
        this.description = String.format("Vendor %s Product %s", a_2.a((short)device.getVendorId()), a_2.a((short)device.getProductId()));
        this.driverName = driver != null?driver.getClass().getSimpleName():"No Driver";
    }

    public String getDescription() {
        return this.description;
    }

    public String getDriverName() {
        return this.driverName;
    }
}
