package bririnor.isentech.com.bririnor.adapter;

import android.view.View;
import android.widget.TextView;

import bririnor.isentech.com.bririnor.entry.DeviceEntry;

/**
 * Shows each DeviceEntry as a two-line system row, with the description on the first line and the
 * driver name below it, using the list handling in ListDataAdapter.
 */
public class DeviceAdapter extends ListDataAdapter<DeviceEntry> {

    public DeviceAdapter() {
        super(android.R.layout.simple_list_item_2);
    }

    @Override
    protected void bindRow(View row, DeviceEntry entry) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(entry.getDescription());
        ((TextView) row.findViewById(android.R.id.text2)).setText(entry.getDriverName());
    }
}
