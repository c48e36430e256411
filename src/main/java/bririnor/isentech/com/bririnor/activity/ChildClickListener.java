/*
 * Handles a child click in the example activity's expandable list by showing the clicked group's
 * entry in a snackbar and passing it to returnSelected.
 */
package bririnor.isentech.com.bririnor.activity;

import android.view.View;
import android.widget.ExpandableListView;

import bririnor.isentech.com.bririnor.entry.ExampleAdEntry;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final ExampleActivity activity;

    ChildClickListener(ExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child position is ignored, so every child of a group selects that group's entry.
        ExampleAdEntry item = activity.adapter.getEntry(groupPosition);
        if (item != null) {
            activity.showSnackbar(groupPosition + item.getTitle());
            activity.returnSelected(item);
        } else {
            activity.showSnackbar(groupPosition + "null");
        }
        // Returning true marks the click as handled.
        return true;
    }

}
