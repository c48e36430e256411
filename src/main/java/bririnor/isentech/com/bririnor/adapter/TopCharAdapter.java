/*
 * Lists TopCharEntry rows as checkable system rows. Each row shows the primary value, followed by
 * the secondary after two spaces when it is set, and is ticked when its primary equals the value
 * given to select.
 */
package bririnor.isentech.com.bririnor.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import bririnor.isentech.com.bririnor.entry.TopCharEntry;

public class TopCharAdapter extends ListDataAdapter<TopCharEntry> {
    private String selected;

    public TopCharAdapter() {
        super(android.R.layout.simple_list_item_checked);
    }

    /**
     * 标记选中的置顶字符
     */
    public void select(String primary) {
        selected = primary;
        notifyDataSetChanged();
    }

    @Override
    protected void bindRow(View row, TopCharEntry entry) {
        CheckedTextView text = (CheckedTextView) row;
        text.setText(entry.getSecondary() == null ? entry.getPrimary() : entry.getPrimary() + "  " + entry.getSecondary());
        // select(null) clears every tick, because equals(null) is false.
        text.setChecked(entry.getPrimary().equals(selected));
    }
}
