/*
 * Shows a list of Wi-Fi entries handed over by the caller: start puts the strings into the intent
 * extra "data_wifi", and onCreate reads them back into a WifiAdapter on the ListView. The toolbar
 * shows a fixed title and an up arrow tinted with the blue colour, and pressing the arrow finishes
 * the screen. Nothing is scanned here; the list holds only what the launching activity supplied.
 */
package bririnor.isentech.com.bririnor.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.adapter.WifiAdapter;

public class WifiScanActivity extends AppCompatActivity {

    private ListView listView;
    private WifiAdapter wifiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setupToolbar("Wi-Fi");
        loadWifiList();
    }

    private void loadWifiList() {
        // The key must match the one used in start; if the extra is missing, the list is null and
        // goes to the adapter unchanged.
        ArrayList<String> list
                = getIntent().getStringArrayListExtra("data_wifi");
        wifiAdapter = new WifiAdapter();
        wifiAdapter.setData(list);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(wifiAdapter);
    }

    private void setupToolbar(String titleName) {
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(titleName);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // Tinting runs after setSupportActionBar because applyToolbarTint installs the icon on
            // the support action bar.
            setToolbarColor(R.color.blue);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void setToolbarColor(int backgroundRes) {
        applyToolbarTint(backgroundRes, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Despite its name, backgroundRes is the colour resource used as the tint. SRC_ATOP keeps the
     * icon's shape but paints it in that colour, and the result is installed as the up indicator.
     */
    protected void applyToolbarTint(int backgroundRes, int iconRes) {
        Drawable drawable = ContextCompat.getDrawable(this, iconRes);
        drawable.setColorFilter(ContextCompat.getColor(this, backgroundRes), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callers pass the list first; it is stored under "data_wifi" as a String ArrayList extra,
     * which loadWifiList reads back.
     */
    public static void start(ArrayList<String> list, AppCompatActivity activity) {
        Intent intent = new Intent(activity, WifiScanActivity.class);
        intent.putExtra("data_wifi", list);
        activity.startActivity(intent);
    }
}
