/*
 * Watches one numbered AdEditText in MainActivity and, just before text is inserted into the last
 * field, asks the activity to append another field, up to index 15; it also records in the
 * activity whether the pending change can let a following delete proceed.
 */
package bririnor.isentech.com.bririnor.activity;

import android.text.Editable;
import android.text.TextWatcher;

import bririnor.isentech.com.bririnor.weight.AdEditText;

class EditTextWatcher implements TextWatcher {
    final MainActivity activity;
    private int index=0;
    public EditTextWatcher(MainActivity mainActivity, int index, AdEditText editText) {
        this.activity=mainActivity;
        this.index=index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(after>0){
            // Example: at index 3 with 4 children this is the last field, so typing adds a fifth;
            // nothing is added while the activity is replacing text.
            if(index<15&&activity.container.getChildCount()<=index+1&&!activity.replacing){
                activity.addEditText("beforeTextChanged, LAST");
            }
        }
        // True only for a change at position 0 that inserts nothing.
        if(start==after&&after==0){
            activity.canDeleteNext =true;
        }else{
            activity.canDeleteNext =false;
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
