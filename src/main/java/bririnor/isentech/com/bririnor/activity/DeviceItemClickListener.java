/*
 * Opens the tapped device from the device list: the adapter item at that position is cast to
 * DeviceEntry and handed to jumpToDevice, or a snackbar names the position when the item is null.
 */
package bririnor.isentech.com.bririnor.activity;

import android.view.View;
import android.widget.AdapterView;

import bririnor.isentech.com.bririnor.entry.DeviceEntry;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DevicesListActivity activity;

    DeviceItemClickListener(DevicesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceEntry entry = (DeviceEntry) activity.adapter.getItem(position);
        if (entry != null) {
            activity.jumpToDevice(entry);
        } else {
            activity.showSnackbar(position + " entery = null");
        }
    }
}
