/*
 * Handles a group click in the example activity's expandable list: the group's entry is shown in a
 * snackbar and returned through returnSelected.
 */
package bririnor.isentech.com.bririnor.activity;

import android.view.View;
import android.widget.ExpandableListView;

import bririnor.isentech.com.bririnor.entry.ExampleAdEntry;

// 父项
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ExampleActivity activity;

    GroupClickListener(ExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ExampleAdEntry item = activity.adapter.getEntry(groupPosition);
        if (item != null) {
            activity.showSnackbar(groupPosition + item.getTitle());
            activity.returnSelected(item);
        } else {
            // The position plus "null" is shown when no entry exists there.
            activity.showSnackbar(groupPosition + "null");
        }
        // Returning true consumes the click, so the list does not expand or collapse the group
        // itself.
        return true;
    }
}
