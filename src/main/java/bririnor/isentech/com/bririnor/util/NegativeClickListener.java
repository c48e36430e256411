/*
 * Click handler that closes the given AlertDialog if it is still showing, then calls onCancel on
 * the DialogCallback when one was supplied.
 */
package bririnor.isentech.com.bririnor.util;

import android.app.AlertDialog;
import android.view.View;

import bririnor.isentech.com.bririnor.activity.DialogCallback;

class NegativeClickListener implements View.OnClickListener {
    final Downloader downloader;
    final AlertDialog dialog;
    final DialogCallback listener;

    NegativeClickListener(Downloader downloader, AlertDialog dialog, DialogCallback listener) {
        this.downloader = downloader;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View arg0) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null listener is allowed, in which case the click only closes the dialog.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
