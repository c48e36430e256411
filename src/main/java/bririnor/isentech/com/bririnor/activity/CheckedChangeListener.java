/*
 * Saves a compound button's new checked state through PrefsUtil.putReplaceModel each time it is
 * toggled, with the example activity as context.
 */
package bririnor.isentech.com.bririnor.activity;

import android.widget.CompoundButton;

import bririnor.isentech.com.bririnor.util.PrefsUtil;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ExampleActivity activity;

    CheckedChangeListener(ExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsUtil.putReplaceModel(activity, isChecked);
    }
}
