/*
 * Picker screen for the top character: it fills a TopCharAdapter with a fixed list of thirteen
 * punctuation entries, two of them with Chinese labels, and attaches TopCharItemClickListener to
 * the ListView. The list is built once in onCreate. On each onResume the screen reads the saved
 * character from PrefsUtil, defaulting to '.', and asks the adapter to mark it as selected. The up
 * arrow closes the screen through onOptionsItemSelected.
 */
package bririnor.isentech.com.bririnor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.adapter.TopCharAdapter;
import bririnor.isentech.com.bririnor.entry.TopCharEntry;
import bririnor.isentech.com.bririnor.util.PrefsUtil;

/**
 * 置顶字符设置页面
 */
public class TopCharSetActivity extends BaseAdActivity implements View.OnClickListener {
    private final boolean enabled = true;
    private ListView listView;
    TopCharAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topchar);
        String titleName = "置顶字符";
        setupToolbar(titleName);
        initList();
    }

    private void setupToolbar(String titleName) {
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(titleName);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initList() {
        // A new adapter is created on each call; refreshSelection dereferences adapter, so
        // initList must run in onCreate before the first onResume.
        adapter = new TopCharAdapter();
        ArrayList<TopCharEntry> list = createCharList();
        adapter.setData(list);
        // The ListView lookup is kept in a field, so a repeated initList reuses the same view.
        if (listView == null) {
            listView = (ListView) findViewById(R.id.lv);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TopCharItemClickListener(this));
    }

    /**
     * The order here is the display order: ',' and '.' come first with readable names, and the
     * rest use the one-argument constructor.
     */
    private ArrayList<TopCharEntry> createCharList() {
        ArrayList<TopCharEntry> list = new ArrayList<TopCharEntry>();
        list.add(new TopCharEntry(",", "英文逗号"));
        list.add(new TopCharEntry(".", "英文句点"));
        list.add(new TopCharEntry("!"));
        list.add(new TopCharEntry("\""));
        list.add(new TopCharEntry("#"));
        list.add(new TopCharEntry("$"));
        list.add(new TopCharEntry("%"));
        list.add(new TopCharEntry("&"));
        list.add(new TopCharEntry("'"));
        list.add(new TopCharEntry("*"));
        list.add(new TopCharEntry("+"));
        list.add(new TopCharEntry("-"));
        list.add(new TopCharEntry("/"));
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSelection();
    }

    private void refreshSelection() {
        // The default '.' matches the one SetActivity uses, so with nothing saved both screens
        // agree on the period.
        String value = PrefsUtil.getTopChar(this, ".");
        adapter.select(value);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v(tag, "onOptionsItemSelected" + item.getItemId());
        // The up arrow arrives as android.R.id.home and finishes the screen; other items fall
        // through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only logs the clicked id; this handler closes nothing.
        Log.v(tag, "onclick:" + v.getId());

    }


    /**
     * Launcher that accepts any Activity as the starting context.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TopCharSetActivity.class);
        activity.startActivity(intent);
    }
}
