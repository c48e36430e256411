package bririnor.isentech.com.bririnor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import bririnor.isentech.com.bririnor.entry.DeviceEntry;

public class DeviceAdapter extends BaseAdapter {
    private List<DeviceEntry> data = new ArrayList<>();

    public void setData(List<DeviceEntry> data) {
        this.data = data == null ? new ArrayList<DeviceEntry>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DeviceEntry entry = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(entry.getDescription());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(entry.getDriverName());
        return convertView;
    }
}
