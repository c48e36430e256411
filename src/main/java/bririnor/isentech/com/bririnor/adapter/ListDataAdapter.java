/*
 * Base for the simple list adapters: it holds a list, uses positions as ids, and inflates the
 * given system row layout only when no recycled view is passed in. It then leaves filling the row
 * to the subclass's bindRow. setData swaps the list and redraws.
 */
package bririnor.isentech.com.bririnor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 持有数据, 行使用系统布局
 */
abstract class ListDataAdapter<T> extends BaseAdapter {
    protected List<T> data = new ArrayList<>();
    private final int rowLayout;

    ListDataAdapter(int rowLayout) {
        this.rowLayout = rowLayout;
    }

    public void setData(List<T> data) {
        // The given list is kept as is, not copied, so later changes to it appear only after
        // notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        }
        bindRow(convertView, data.get(position));
        return convertView;
    }

    protected abstract void bindRow(View row, T item);
}
