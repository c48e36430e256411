/*
 * Handles the delete key on MainActivity's item editors: a released delete key on an empty editor
 * tagged with its position removes that item. Two activity flags, canDelete and canDeleteNext,
 * gate each removal so that one key release can arm the next.
 */
package bririnor.isentech.com.bririnor.activity;

import android.view.KeyEvent;
import android.view.View;

import bririnor.isentech.com.bririnor.weight.AdEditText;

class KeyListener implements View.OnKeyListener {
    final MainActivity activity;

    KeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the key-up of DEL counts, so a held key acts once per release.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
            if (v.getTag() != null && activity.canDelete) {
                // The permission is used up even when the field turns out not to be empty, so a
                // new arming through canDeleteNext is needed before a later removal.
                activity.canDelete = false;
                try {
                    // The tag must be an Integer and the view an AdEditText; any other type
                    // throws, is caught below, and its message is shown as a toast.
                    int position = (Integer) v.getTag();
                    AdEditText editText = (AdEditText) v;
                    if (editText.getEditableText().length() == 0) {
                        activity.removeItem(position);
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showToast(e.getMessage());
                }
            } else {
                if (activity.canDeleteNext) {
                    activity.canDeleteNext = false;
                    activity.canDelete = true;
                }
            }
        }
        return result;
    }
}
