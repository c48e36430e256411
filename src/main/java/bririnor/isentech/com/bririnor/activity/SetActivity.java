/*
 * Settings screen whose rows open the top-character picker, start a version check, offer a support
 * phone call behind a confirmation dialog, or copy support QQ contacts to the clipboard. The
 * top-character label is reread from PrefsUtil on every onResume, so a choice made in
 * TopCharSetActivity shows on return. A version check shows a loading indicator and runs
 * CheckVersionClient with this activity as listener; onResult then hides the indicator and, for
 * result type -1 with notify requested, shows the soft_update_no message.
 */
package bririnor.isentech.com.bririnor.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.entry.ResultParams;
import bririnor.isentech.com.bririnor.network.CheckVersionClient;
import bririnor.isentech.com.bririnor.network.HttpResultListener;
import bririnor.isentech.com.bririnor.network.RequestCodes;
import bririnor.isentech.com.bririnor.util.ImageLoader;
import bririnor.isentech.com.bririnor.util.PrefsUtil;

/**
 * 设置页面
 */
public class SetActivity extends BaseAdActivity implements View.OnClickListener, HttpResultListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // initViews must run before showVersion, because showVersion writes into versionText,
        // which is assigned there.
        initViews();
        showVersion();
    }


    private void initViews() {
        findViewById(R.id.set_view_topChar).setOnClickListener(this);
        findViewById(R.id.set_view_version).setOnClickListener(this);
        findViewById(R.id.set_view_hardSupport).setOnClickListener(this);
        findViewById(R.id.set_view_softSupport).setOnClickListener(this);
        findViewById(R.id.set_view_qqGroup).setOnClickListener(this);
        topCharText = (TextView) findViewById(R.id.set_topChar);
        versionText = (TextView) findViewById(R.id.set_version);
        String titleName = "设置";

        setupToolbar(titleName);
        // The icons are decoded at the ImageView's current width; layout has not yet run during
        // onCreate, so getWidth() normally returns 0 at this point.
        ImageView icon1 = (ImageView) findViewById(R.id.image_1);
        ImageView icon2 = (ImageView) findViewById(R.id.image_2);
        icon1.setImageBitmap(ImageLoader.getInstance().
                loadBitmap(this, R.drawable.icon_doit_w, icon1.getWidth(), 0));
        icon2.setImageBitmap(ImageLoader.getInstance().
                loadBitmap(this, R.drawable.icon_isen_w, icon2.getWidth(), 0));
    }

    /**
     * Uses the layout's own title TextView and hides the action bar title, so only the up arrow
     * shows; clicks on it reach onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar(String titleName) {
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(titleName);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, not only in onCreate, picks up a top character that was changed in
        // TopCharSetActivity.
        updateTopCharText();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no inflation adds no menu items; the toolbar carries only the up
        // arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads the saved top character with '.' as the default and appends a label for the two marks
     * the picker names, so '.' shows as '.(英文句号)' and ',' as ',(英文逗号)'; any other character shows
     * bare.
     */
    private void updateTopCharText() {
        String s = PrefsUtil.getTopChar(this, ".");
        if (s.equals(".")) s += "(英文句号)";
        if (s.equals(",")) s += "(英文逗号)";
        topCharText.setText(s);
    }

    /**
     * If the package lookup fails, versionName stays empty and the label reads just 'V' instead of
     * crashing.
     */
    public void showVersion() {
        String pkName = this.getPackageName();
        String versionName = "";
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                    pkName, 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionText.setText("V" + versionName);
    }

    @Override
    public void onClick(View v) {
        // The soft-support row asks before calling; the hard-support and QQ group rows only copy
        // the number to the clipboard and report it in a snackbar.
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.set_view_topChar:
                TopCharSetActivity.start(this);
                break;
            case R.id.set_view_version:
                showLoadingRes(R.string.set_check_version_ing);
                // This activity is both the click target and the HttpResultListener, so the
                // response comes back to onResult below.
                new CheckVersionClient(this).checkVersion(true, this);
                break;
            case R.id.set_view_softSupport:
                showSupportDialog(getString(R.string.tel_support_soft), getString(R.string.text_support_soft));
                break;
            case R.id.set_view_hardSupport:
                copyToClipboard(getString(R.string.text_support_qq), getString(R.string.tel_support_qq));
                showSnackbar(getString(R.string.text_support_qq) + ":" + getString(R.string.tel_support_qq) + ",已复制到粘贴板");
                break;
            case R.id.set_view_qqGroup:
                copyToClipboard(getString(R.string.text_support_qqGroup)
                        , getString(R.string.tel_support_qqGroup));
                showSnackbar(getString(R.string.text_support_qqGroup)
                        + ":" + getString(R.string.tel_support_qqGroup) + ",已复制到粘贴板");
                break;
        }
    }


    /**
     * Returns without a dialog for an empty number. The prompt is '确定打给  ' followed by
     * 'title:text' coloured text_blue, and SetActivityListener receives the number for the confirm
     * action.
     */
    public void showSupportDialog(String text, String title) {
        if (TextUtils.isEmpty(text)) return;
        SpannableStringBuilder builder = new SpannableStringBuilder("确定打给  ");
        builder.append(buildColoredText(title + ":" + text, 0, builder.length()
                , ContextCompat.getColor(this, R.color.text_blue)));
        showConfirmDialog(R.string.declare, builder
                , R.string.confirm, R.string.cancle, new SetActivityListener(this, text));
    }

    /**
     * ACTION_CALL dials directly and needs the CALL_PHONE permission; without it startActivity
     * throws SecurityException, which is caught and reported as '没有权限'.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        try {
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
            showSnackbar("没有权限");
        }
    }


    /**
     * Launcher that accepts any AppCompatActivity as the starting context.
     */
    public static void start(AppCompatActivity activity) {
        Intent intent = new Intent(activity, SetActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onResult(int code, ResultParams params) {
        // super.onResult runs first for every code, and only CHECK_VERSION is handled further
        // here.
        Log.w(tag, "onHttpResult:  c " + code);
        super.onResult(code, params);
        try {
            if (RequestCodes.CHECK_VERSION == code) {
                hideLoading(true);
                // Item 0 is the result type. For -1, the optional Boolean param 0 decides whether
                // to toast, and a null param counts as false, so no toast appears.
                int type = (Integer) params.getItem(0);
                if (type == -1) {
                    boolean notify = false;
                    Boolean notifyObj = (Boolean) params.getParam(0);
                    if (notifyObj != null) {
                        notify = notifyObj.booleanValue();
                    }
                    if (notify) {
                        showToast(getString(R.string.soft_update_no));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showSnackbar("httpEnd error");
        }
    }

    /**
     * Both are assigned in initViews; updateTopCharText and showVersion need them, so neither may
     * run before onCreate has called initViews.
     */
    private TextView topCharText;
    private TextView versionText;
}
