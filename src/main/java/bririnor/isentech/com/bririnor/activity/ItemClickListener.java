/*
 * Shows the example adapter's entry at a tapped list position in a snackbar, without selecting it.
 */
package bririnor.isentech.com.bririnor.activity;

import android.view.View;
import android.widget.AdapterView;

import bririnor.isentech.com.bririnor.entry.ExampleAdEntry;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ExampleActivity activity;

    ItemClickListener(ExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExampleAdEntry item = activity.adapter.getEntry(position);
        if (item != null) {
            // An int plus a String concatenates, so position 2 with title "Foo" shows "2Foo".
            activity.showSnackbar(position + item.getTitle());
        } else {
            activity.showSnackbar(position + "null");
        }

    }
}
