/*
 * Text watcher that asks its AdEditText to refresh the delete icon after every text change; the
 * other two callbacks do nothing.
 */
package bririnor.isentech.com.bririnor.weight;

import android.text.Editable;
import android.text.TextWatcher;

class IconUpdateWatcher implements TextWatcher {
    final AdEditText editText;

    IconUpdateWatcher(AdEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs once the edit is applied, so the icon sees the new text.
        this.editText.updateDeleteIcon();
    }
}
