/*
 * Shows each string in the list as a single-line system row.
 */
package bririnor.isentech.com.bririnor.adapter;

import android.view.View;
import android.widget.TextView;

public class WifiAdapter extends ListDataAdapter<String> {

    public WifiAdapter() {
        super(android.R.layout.simple_list_item_1);
    }

    @Override
    protected void bindRow(View row, String line) {
        ((TextView) row).setText(line);
    }
}
