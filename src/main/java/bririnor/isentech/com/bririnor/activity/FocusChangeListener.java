/*
 * Tracks focus changes in MainActivity's edit-text rows: it sets canDelete from whether the field
 * is empty, and appends one empty row when the last row gains focus holding text.
 */
package bririnor.isentech.com.bririnor.activity;

import android.text.TextUtils;
import android.view.View;

import bririnor.isentech.com.bririnor.weight.AdEditText;

class FocusChangeListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    FocusChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.canDelete = false;
        AdEditText editText = (AdEditText) v;
        String text = editText.getEditableText() == null ? "" : editText.getEditableText().
                toString();
        if (TextUtils.isEmpty(text)) activity.canDelete = true;

        if (hasFocus && v.getTag() != null) {
            int position = (Integer) v.getTag();
            // For example, row 2 with text "ab" in a container of 3 children gives 3 <= 3, so an
            // empty row is appended; rows at 15 or above never append.
            if (position < 15 && activity.container.getChildCount() <= position + 1
                    && !TextUtils.isEmpty(text)) {
                activity.addEditText("");
            }
        }
    }
}
