/*
 * Handles taps on a list of TopCharEntry items. The tapped entry's primary value is marked
 * selected in the activity's adapter, then passed to PrefsUtil.putTopChar.
 */
package bririnor.isentech.com.bririnor.activity;

import android.view.View;
import android.widget.AdapterView;

import bririnor.isentech.com.bririnor.entry.TopCharEntry;
import bririnor.isentech.com.bririnor.util.PrefsUtil;

class TopCharItemClickListener implements AdapterView.OnItemClickListener {
    final TopCharSetActivity activity;
    TopCharItemClickListener(TopCharSetActivity activity){
        this.activity =activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopCharEntry charEntry = (TopCharEntry) parent.getAdapter().getItem(position);
        // A null item is ignored, leaving selection and preference untouched.
        if(charEntry  !=null){
            activity.adapter.select(charEntry.getPrimary());
            PrefsUtil.putTopChar(activity,charEntry.getPrimary());
        }
    }
}
