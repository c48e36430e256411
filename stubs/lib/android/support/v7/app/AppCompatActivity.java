/*
 * Stand-in for the Android support library's AppCompatActivity (android.support.v7.app), which no
 * registry here serves: a plain Activity whose support action bar is the framework's.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // This makes a new wrapper on every call, whereas AppCompat returns the same ActionBar
        // each time.
        return bar == null ? null : new ActionBar(bar);
    }
}
