/*
 * A dialog callback that, on confirm, replaces all of MainActivity's data with the held item list;
 * cancelling changes nothing.
 */
package bririnor.isentech.com.bririnor.activity;

import java.util.ArrayList;

class ListConfirmCallback implements DialogCallback {
    final MainActivity activity;
    final ArrayList items;

    ListConfirmCallback(MainActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onConfirm() {
        activity.replaceAllData(items);
    }

    @Override
    public void onCancel() {
    }
}
