/*
 * Scans attached USB devices off the UI thread and shows them in the device list activity.
 * AsyncTask runs onPreExecute, doInBackground and onPostExecute in that order, the first and last
 * on the UI thread, so scanDevices only reads the USB manager while showDevices alone touches
 * views. The scan builds DeviceEntry pairs of device and serial driver. showDevices pushes them
 * into the adapter, then updates the title, the static selected device and a snackbar.
 */
package bririnor.isentech.com.bririnor.activity;

import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.entry.DeviceEntry;
import bririnor.isentech.com.bririnor.util.AppLog;

class DeviceScanTask extends AsyncTask<Void, Void, List<DeviceEntry>> {

    final DevicesListActivity activity;

    DeviceScanTask(DevicesListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<DeviceEntry> doInBackground(Void... params) {
        return scanDevices(params);

    }

    /**
     * Each device gives one entry per probed driver, or one entry with a null driver when none
     * matches, so a device with two drivers gives two entries. An exception ends the loop but
     * keeps the entries already added, so the returned list may be empty but is never null.
     */
    protected List<DeviceEntry> scanDevices(Void... params) {
        final List<DeviceEntry> result = new ArrayList<DeviceEntry>();
        try {
            for (final UsbDevice device : activity.manager.getDeviceList().values()) {
                final List<UsbSerialDriver> drivers =
                        UsbSerialProber.probeSingleDevice(activity.manager, device);

                AppLog.debug(activity.tag, "Found usb device: " + device);
                if (drivers.isEmpty()) {
                    AppLog.debug(activity.tag, "  - No UsbSerialDriver available.");
                    result.add(new DeviceEntry(device, null));
                } else {
                    for (UsbSerialDriver driver : drivers) {
                        AppLog.debug(activity.tag, "  + " + driver);
                        result.add(new DeviceEntry(device, driver));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void showDevices(List<DeviceEntry> result) {
        activity.adapter.setData(result);
        AppLog.error(activity.tag, "onPostExecute  size= " + (result == null ? "0" : result.size()));
        activity.autoJumpIfSingle(result);
        int size = result == null ? 0 : result.size();
        activity.showSnackbar(size == 0 ? activity.getString(R.string.title_noDevices) :
                activity.getString(R.string.devices_exist));
        // With no devices the static selection is cleared and the attach image is reset before the
        // title changes.
        if (size == 0) {
            DevicesListActivity.selectedDevice = null;
            activity.initAttachImage();
            activity.setTitle(activity.getString(R.string.title_noDevices));
        } else {
            activity.setTitle(activity.getString(R.string.title_addDevices));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showSnackbar("检查设备中...");
    }

    @Override
    protected void onPostExecute(List<DeviceEntry> result) {
        showDevices(result);
    }
}
