/*
 * Handles the delete icon of an AdEditText row in MainActivity: an empty field removes its row, a
 * non-empty one is only cleared.
 */
package bririnor.isentech.com.bririnor.activity;

import android.text.TextUtils;
import android.view.View;

import bririnor.isentech.com.bririnor.weight.AdEditText;
import bririnor.isentech.com.bririnor.weight.DeleteClickListener;

class EditTextClearListener implements DeleteClickListener {
    final MainActivity activity;

    EditTextClearListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteClick(View view, String text) {
        boolean toDel = TextUtils.isEmpty(text);
        if (toDel) {
            // The view's tag must hold its Integer row position, or the unboxing cast throws.
            int position = (Integer) view.getTag();
            activity.removeItem(position);
        } else {
            AdEditText et = (AdEditText) view;
            et.setText("");
        }
    }
}
