/*
 * Lets the user pick one of several built-in groups of sample text lines and returns those lines
 * to the caller. start opens the screen for a result. The groups fill an expandable list and all
 * start expanded, above a checkbox whose initial state comes from PrefsUtil.getReplaceModel.
 * returnSelected copies the chosen entry's lines into a string list under the extra "data_return",
 * sets RESULT_OK and finishes.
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
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.adapter.ExampleAdapter;
import bririnor.isentech.com.bririnor.entry.ExampleAdEntry;
import bririnor.isentech.com.bririnor.util.PrefsUtil;

public class ExampleActivity extends BaseAdActivity implements View.OnClickListener {

	ExampleAdapter adapter;
	private ExpandableListView groupList;
	private CheckBox replaceCheck;

	/**
	 * The caller receives requestCode in onActivityResult, with the "data_return" list on success.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent i = new Intent(activity, ExampleActivity.class);
		activity.startActivityForResult (i,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_example);
		initList();
		initToolbar("选择模板");
	}
	
	private void expandAll() {
        // All groups start collapsed at this point, so getCount equals the number of groups; it is
        // read once before the loop because expanding changes it.
        if (groupList != null && groupList.getCount() != 0) {
        	int count = groupList.getCount();
        	for (int i = 0; i < count; i++) {
        		groupList.expandGroup(i);
        	}
        }
    }
	
	private void initList(){
		
		replaceCheck = (CheckBox)findViewById(R.id.check_replace);
		// The checkbox starts from the stored preference and defaults to unchecked.
		replaceCheck.setChecked(PrefsUtil.getReplaceModel(this, false));
		replaceCheck.setOnCheckedChangeListener(new CheckedChangeListener(this));

		groupList = (ExpandableListView)findViewById(R.id.lv);
		// A null group indicator removes the default expand arrow.
		groupList.setGroupIndicator(null);
		groupList.setOnGroupClickListener(new GroupClickListener(this));
		groupList.setOnChildClickListener(new ChildClickListener(this));
		
		adapter = new ExampleAdapter();
		groupList.setAdapter(adapter);
		// Data is set before expandAll so that there are groups to expand; the top-character
		// preference defaults to ".".
		adapter.setData(buildSampleData(PrefsUtil.getTopChar(this, ".")));
		expandAll();
		groupList.setOnItemClickListener(new ItemClickListener(this));
	}
	
	private void initToolbar(String title) {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		Toolbar homeToolbar = (Toolbar) findViewById(R.id.toolbar);
		homeToolbar.setNavigationOnClickListener(this);
		setSupportActionBar(homeToolbar);

		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setDisplayShowTitleEnabled(false);
		}
	}
	
	/**
	 * Builds five fixed groups in display order; every group but the second also receives topChar
	 * and true.
	 */
	private ArrayList<ExampleAdEntry> buildSampleData(String topChar){
		String[] ad1 = new String[]{"想广告,要呐喊!",
				"致电400-0000-000购买",
				"星光WIFI广告机",
				"网址ads.example",
				"让世界看到你的声音"};
		String[] ad2 = new String[]{"❤  绕了一大圈  ❤",
							  		"❤　　我们　　❤",
							  		"❤还是在一起了❤"};
		String[] ad3 = new String[]{"(*^__^*) 嘻嘻……",
									"o(≧v≦)o~~好棒",
									"O(∩_∩)O哈哈~",
									"( ^_^ )不错嘛",
									"O(∩_∩)O哈哈~",};
		String[] ad4 = new String[]{"o(>﹏<)o不要啊",
									"(╯﹏╰）",
									"o(︶︿︶)o唉",
									"(╯▽╰)",
									"我靠( ‵o′)凸",};
		String[] ad5 = new String[]{"( ⊙ _ ⊙ )一般吧",
									"我靠( ‵o′)凸",
									"（¯﹃¯）口水",
									"(⊙o⊙)哦",
									"( ^_^ )/~~拜拜",};
		
		ArrayList<ExampleAdEntry> list = new ArrayList<ExampleAdEntry>();
		list.add(new ExampleAdEntry("广告示例", ad1,topChar,true));
		list.add(new ExampleAdEntry("爱情宣言", ad2));
		list.add(new ExampleAdEntry("字符画_开心", ad3,topChar,true));
		list.add(new ExampleAdEntry("字符画_伤心", ad4,topChar,true));
		list.add(new ExampleAdEntry("字符画_日常", ad5,topChar,true));
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates nothing, so the toolbar shows no menu items.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v(tag,"onOptionsItemSelected" + item.getItemId());
		// Home closes the screen without setting a result.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		Log.v(tag,"onclick:" + v.getId());
	}

	
	/**
	 * A null entry or one with no lines only shows a snackbar and keeps the screen open. Otherwise
	 * the lines are copied in order; for example, an entry with three lines returns a
	 * three-element list.
	 */
	void returnSelected(ExampleAdEntry child){
		if(child==null){
			showSnackbar("选择数据无效");
		}else{
			String[] items = child.getItems();
			if(items == null || items.length == 0){
				showSnackbar("选择数据无效");
				return;
			}
			ArrayList<String> list = new ArrayList<String>();
			for(String str : items){
				list.add(str);
			}
			Intent i = new Intent();
	        i.putStringArrayListExtra("data_return",list);
	        setResult(RESULT_OK, i);
	        finish();
		}
	}

}
