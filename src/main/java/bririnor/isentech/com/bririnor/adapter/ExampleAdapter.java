/*
 * Feeds an expandable list where each ExampleAdEntry is a group shown by its title and its items
 * are the children. A child's text is the item, prefixed by the entry's hint when the entry is
 * enabled. Group and child rows are plain system text rows, inflated once and refilled when the
 * list passes one back. setData replaces the list and redraws; a null list empties it.
 */
package bririnor.isentech.com.bririnor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import bririnor.isentech.com.bririnor.entry.ExampleAdEntry;

public class ExampleAdapter extends BaseExpandableListAdapter {
    private ArrayList<ExampleAdEntry> data = new ArrayList<>();

    public void setData(ArrayList<ExampleAdEntry> data) {
        this.data = data == null ? new ArrayList<ExampleAdEntry>() : data;
        notifyDataSetChanged();
    }

    /**
     * A position at or past the end gives null, but a negative position still reaches the list and
     * throws.
     */
    public ExampleAdEntry getEntry(int groupPosition) {
        return groupPosition < data.size() ? data.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose items array is null has no children.
        String[] items = data.get(groupPosition).getItems();
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    /**
     * 模板行, 启用时带置顶字符
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ExampleAdEntry entry = data.get(groupPosition);
        // For an enabled entry with hint "X" and item "abc" this gives "Xabc"; when the entry is
        // disabled it gives "abc".
        return (entry.isEnabled() ? entry.getHint() : "") + entry.getItems()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so the list cannot follow rows across data changes; this must stay
     * false.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindText(android.R.layout.simple_expandable_list_item_1, data.get(groupPosition).getTitle(), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows show getChild's text, so the hint prefix appears on screen as well as in the
        // returned object.
        return bindText(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View bindText(int layout, String text, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; both layouts have android.R.id.text1, so
        // one helper serves groups and children.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
