/*
 * Handles the keyboard's action key in MainActivity's list of edit texts, using the view's Integer
 * tag as its row position.
 */
package bririnor.isentech.com.bririnor.activity;

import android.view.KeyEvent;
import android.widget.TextView;

// 监听 下一个键
class EditorActionListener implements TextView.OnEditorActionListener {
    final MainActivity activity;

    EditorActionListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        try {
            int position = (Integer) v.getTag();
            // Position 15 hides the keyboard; any other, such as 3, inserts a row after 3 and
            // focuses the new row 4.
            if (position == 15) {
                activity.hideKeyboard();
                result = true;
            } else {
                activity.insertAfter(position);
                activity.focusEditText(position + 1);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
