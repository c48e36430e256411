/*
 * Handles a click on an AlertDialog's positive button: it closes the dialog first, then calls the
 * callback's onConfirm.
 */
package bririnor.isentech.com.bririnor.activity;

import android.app.AlertDialog;
import android.view.View;

class DialogPositiveListener implements View.OnClickListener {
    final BaseAdActivity activity;
    final AlertDialog dialog;
    final DialogCallback callback;


    DialogPositiveListener(BaseAdActivity activity, AlertDialog dialog, DialogCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // A null callback is allowed and only dismisses the dialog.
        if (callback != null)
            callback.onConfirm();
    }
}
