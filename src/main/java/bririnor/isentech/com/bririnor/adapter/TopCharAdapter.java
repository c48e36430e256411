package bririnor.isentech.com.bririnor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import bririnor.isentech.com.bririnor.entry.TopCharEntry;

public class TopCharAdapter extends BaseAdapter {
    private ArrayList<TopCharEntry> data = new ArrayList<>();
    private String selected;

    public void setData(ArrayList<TopCharEntry> data) {
        this.data = data == null ? new ArrayList<TopCharEntry>() : data;
        notifyDataSetChanged();
    }

    /**
     * 标记选中的置顶字符
     */
    public void select(String primary) {
        selected = primary;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_checked, parent, false);
        }
        TopCharEntry entry = data.get(position);
        CheckedTextView row = (CheckedTextView) convertView;
        row.setText(entry.getSecondary() == null ? entry.getPrimary() : entry.getPrimary() + "  " + entry.getSecondary());
        row.setChecked(entry.getPrimary().equals(selected));
        return convertView;
    }
}
