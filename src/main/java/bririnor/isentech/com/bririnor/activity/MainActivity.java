/*
 * Edits up to sixteen single-line text entries, each shown behind an optional head made of a
 * prefix character and a line number, and exchanges them with a USB serial device. The
 * LinearLayout of AdEditText rows is the only store of the entries: collectTexts reads them back
 * and replaceAllData rewrites them, reusing, appending or removing rows as needed. The activity
 * listens for USB attach and detach events and for device replies through onStatus, which
 * dispatches on a numeric code to show results, load a read-back list or track the power state.
 * The driver is handed in through a static field by start before launch, and onDestroy closes and
 * clears it.
 */
package bririnor.isentech.com.bririnor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.network.CheckVersionClient;
import bririnor.isentech.com.bririnor.reciver.UsbActionListener;
import bririnor.isentech.com.bririnor.reciver.UsbReciver;
import bririnor.isentech.com.bririnor.util.CommonUtil;
import bririnor.isentech.com.bririnor.util.PrefsUtil;
import bririnor.isentech.com.bririnor.util.SortUtil;
import bririnor.isentech.com.bririnor.weight.AdEditText;

public class MainActivity extends BaseAdActivity implements
        View.OnClickListener, UsbDataListener, UsbActionListener {
    /**
     * Request code passed to ExampleActivity; onActivityResult ignores results that carry any
     * other code.
     */
    private final int requestCode = 1001;
    /**
     * Static so start can set it before an activity instance exists. Every UsbOperationUtil call
     * here looks up its instance by this driver, and onDestroy closes it and resets it to null.
     */
    private static UsbSerialDriver driver = null;
    /**
     * Also fixes the saved frame at sixteen records, because saveData pads up to this count with
     * empty records.
     */
    private final int maxItems = 16;// 最大编辑行数
    private final int defaultLines = 1; //默认编辑行数
    private View subOne, subTwo, subThree, subFour;
    private TextView saveView;
    LinearLayout container;
    private ImageView subImgOne, subImgTwo, subImgThree;
    private TextView subTextOne, subTextTwo, subTextThree;
    /**
     * Placed before each line's number when headEnabled is true. onCreate reads it from PrefsUtil
     * with "." as the fallback, and every onResume reads it again.
     */
    private String prefix = ".";
    private boolean headEnabled = true;
    /**
     * powerOn follows the device switch as last toggled here or reported by a what == 6 status.
     * sortEnabled adds line numbers to heads, and parseResponse may turn it or headEnabled off.
     */
    private boolean powerOn = false, sortEnabled = true;
    /**
     * Time in milliseconds of the last accepted throttled click, used by checkClickInterval.
     */
    private long lastClickTime = 0;
    /**
     * Until a what == 6 status sets this, every onStatus call sends another check request to the
     * device.
     */
    private boolean initialized = false;//是否已读取过开关状态
    /**
     * True only while replaceAllData is rewriting rows; package-private, so other classes in this
     * package can read it.
     */
    boolean replacing = false;
    /**
     * Set in onCreate and cleared at the end of the first onResume, so the driver data is
     * requested once per creation and not on every return to the screen.
     */
    private boolean firstResume = false;
    /**
     * Last frame built by saveData. onStatus shows it in the error dialog when the device reports
     * what == -1.
     */
    private String savedText;

    boolean reservedFlag = false;
    boolean spareFlag = false;
    boolean canDelete, canDeleteNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefix = PrefsUtil.getTopChar(this, ".");
        setupToolbar("示例·传声");
        initViews();
        firstResume = true;
        CheckVersionClient checkVersionClient = new CheckVersionClient(this);
        checkVersionClient.checkVersion(false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //事件监听相关注册
        UsbReciver.addListener(this);
        // The UsbReciver listener stays registered until onDestroy. The UsbOperationUtil listener
        // is added on each resume and removed in onPause, so device replies reach onStatus only
        // while the screen is in front.
        UsbOperationUtil.addListener(this);
        // 加载数据及通信连接
        if (firstResume) {
            reloadDriver();
        }
        // Redraws the switch icon from powerOn on every resume, because the icon is otherwise set
        // only when the state changes.
        setSwitchIcon(powerOn);
        firstResume = false;
        // The prefix preference may have changed while this screen was paused, so it is read again
        // here and passed to updatePrefix.
        String newPrefix = PrefsUtil.getTopChar(this, ".");
        updatePrefix(newPrefix);
    }

    /**
     * Always stores the new prefix, but rewrites every head only when the prefix differs and heads
     * are shown. With heads hidden, the new prefix appears the next time heads are rebuilt.
     */
    public void updatePrefix(String newPrefix) {
        if (prefix.equals(newPrefix) || !headEnabled) {
            prefix = newPrefix;
        } else {
            prefix = newPrefix;
            refreshHeadTexts(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UsbOperationUtil.removeListener(this);
    }

    /**
     * Binds the four toolbar buttons, their icons and labels, and the save button to this
     * activity's onClick, then builds the row container.
     */
    private void initViews() {
        subOne = findViewById(R.id.sub_one);
        subTwo = findViewById(R.id.sub_two);
        subThree = findViewById(R.id.sub_three);
        subFour = findViewById(R.id.sub_four);
        saveView = (TextView) findViewById(R.id.save);
        subImgOne = (ImageView) findViewById(R.id.sub_img_one);
        subImgTwo = (ImageView) findViewById(R.id.sub_img_two);
        subImgThree = (ImageView) findViewById(R.id.sub_img_three);
        subTextOne = (TextView) findViewById(R.id.sub_text_one);
        subTextTwo = (TextView) findViewById(R.id.sub_text_two);
        subTextThree = (TextView) findViewById(R.id.sub_text_three);
        subOne.setOnClickListener(this);
        subFour.setOnClickListener(this);
        subTwo.setOnClickListener(this);
        subThree.setOnClickListener(this);
        saveView.setOnClickListener(this);
        initContainer();
    }

    /**
     * Starts with defaultLines empty rows; with the value 1 the screen opens with a single row
     * numbered 1.
     */
    private void initContainer() {
        container = (LinearLayout) findViewById(R.id.container);
        for (int i = 0; i < defaultLines; i++) {
            addEditText("initContainer");
        }
    }

    /**
     * Builds one row. index becomes its tag and line number, and size decides whether numbers are
     * zero padded. Per-row listener objects wrap this activity for focus, keys, editor actions,
     * text changes and the clear button.
     */
    private AdEditText createEditText(int index, String contentText, int size, String from) {
        AdEditText adEditText = new AdEditText(this);
        adEditText.setTextSize(16);
        adEditText.setHeight(CommonUtil.dipToPx(this, 50));
        adEditText.setWidth(500);
        adEditText.setGravity(Gravity.CENTER_VERTICAL);
        // 特定机型需要额外的上下内边距
        if (Build.DEVICE.equalsIgnoreCase("NX511J")) {
            int dimen = CommonUtil.dipToPx(this, 10);
            adEditText.setPadding(0, dimen, 0, dimen);
        }
        adEditText.setHeadText(buildHeadText(index, size));
        adEditText.setText(contentText);
        adEditText.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray_hint));
        adEditText.setHint(R.string.adContent_hint);
        adEditText.setSingleLine();
        adEditText.setTextColor(ContextCompat.getColor(this, R.color.white));
        // The tag is the row index that the key and editor-action handlers pass to insertAfter.
        // Tags stay equal to positions because rows are only appended or removed at the end;
        // insertions and deletions in the middle go through replaceAllData, which rewrites texts
        // in place.
        adEditText.setTag(index);
        adEditText.setOnFocusChangeListener(new FocusChangeListener(this));
        adEditText.setOnKeyListener(new KeyListener(this));
        adEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        adEditText.setOnEditorActionListener(new EditorActionListener(this));
        adEditText.addTextChangedListener(new EditTextWatcher(this, index, adEditText));
        adEditText.setBackgroundColor(ContextCompat.getColor(this, R.color.touming));
        adEditText.setDeleteClickListener(new EditTextClearListener(this));
        return adEditText;
    }

    /**
     * Appends one empty row unless sixteen already exist. When the new row is the tenth (count 9),
     * the total reaches 10, so all earlier heads are rebuilt with two-digit numbers: with prefix
     * "." the head .1 becomes .01.
     */
    final void addEditText(String from) {
        int count = container.getChildCount();
        if (count >= maxItems) {
            return;
        }
        AdEditText adEditText = createEditText(count, "", count + 1, from);
        container.addView(adEditText, count);
        if (count == 9) {
            refreshHeadTexts(true);
        }
    }

    /**
     * Handles Next or Enter on row index. On the last row it appends a row. Otherwise it moves
     * focus to the following row if that row is empty, or inserts an empty entry after index and
     * rewrites all rows. Example: rows A,B,C with index 0 and B not empty become A,"",B,C.
     */
    void insertAfter(int index) {
        int count = container.getChildCount();
        if (count >= maxItems) {
            return;
        }
        // Index of the last row; any index at or beyond it appends instead of inserting.
        int itemCount = count - 1;
        if (index >= itemCount) {
            addEditText("addEditTextToNext new");
            return;
        }
        //在中间插入行，需要重新计数
        ArrayList<String> textList = collectTexts();
        if (TextUtils.isEmpty(textList.get(index + 1))) {
            focusEditText(index + 1);
        } else {
            textList.add(index + 1, "");
            replaceAllData(textList);
            if (index == 9) {
                refreshHeadTexts(true);
            }
        }
    }

    /**
     * Like addEditText but takes the text and head size, and returns false instead of adding when
     * sixteen rows exist. It leaves the heads of other rows to its caller.
     */
    private boolean addChildIfRoom(String contentText, int size, String from) {
        int count = container.getChildCount();
        if (count >= maxItems) {
            return false;
        }
        AdEditText adEditText = createEditText(count, contentText, size, from);
        container.addView(adEditText, count);
        return true;
    }

    /**
     * Sets the title and the left label, whose click opens ExampleActivity through onClick. Every
     * built-in action bar element is turned off, so the toolbar shows only the layout's own views.
     */
    private void setupToolbar(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
        TextView tilteLeft = (TextView) findViewById(R.id.title_left);
        tilteLeft.setText("模板");
        tilteLeft.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(false);
            bar.setHomeButtonEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home branch finishes the activity but still returns the superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (id == R.id.action_settings) {
            SetActivity.start(MainActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the driver over through the static field, not the Intent, so it must be called before
     * the activity is created, and only one driver is held at a time.
     */
    public static void start(AppCompatActivity appCompatActivity, UsbSerialDriver driver) {
        MainActivity.driver = driver;
        Intent intent = new Intent(appCompatActivity, MainActivity.class);
        appCompatActivity.startActivity(intent);
    }

    /**
     * Closes the driver through its UsbOperationUtil instance before clearing the static
     * reference; another start call is then needed to supply a driver.
     */
    @Override
    protected void onDestroy() {
        UsbReciver.removeListener(this);
        UsbOperationUtil instance = UsbOperationUtil.getInstance(driver);
        instance.closeDriver(driver);
        super.onDestroy();
        driver = null;
    }

    /**
     * Receives the list chosen in ExampleActivity under the key data_return. The list is appended
     * directly when replace mode is off or every current row is blank. Otherwise a confirm dialog
     * is shown and ListConfirmCallback receives the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != this.requestCode) {
            return;
        }
        if (data == null) {
            return;
        }
        final ArrayList<String> items = data.getStringArrayListExtra("data_return");
        boolean replaceModal = PrefsUtil.getReplaceModel(this, false);
        if (!replaceModal || isAllEmpty(collectTexts())) {
            addItems(items);
            return;
        }
        showConfirmDialog(R.string.warn_replace_title, getString(R.string.warn_replace_content), R.string.confirm_replace, R.string.cancle, new ListConfirmCallback(this, items));
    }

    /**
     * Returns true for null, for an empty list, or when every entry is null or whitespace.
     * Example: ["", "  "] gives true and ["", "a"] gives false.
     */
    public boolean isAllEmpty(ArrayList<String> items) {
        int size = items == null ? 0 : items.size();
        if (size < 1) {
            return true;
        }
        for (int i = size - 1; i >= 0; i--) {
            String item = items.get(i);
            if (item != null && !TextUtils.isEmpty(item.trim())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Routes toolbar clicks. Only the power switch and save are throttled by checkClickInterval,
     * and both of them send a command to the device.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                ExampleActivity.start(this, requestCode);
                break;
            case R.id.sub_one:
                toggleTopChar();
                break;
            case R.id.sub_two:
                toggleSort();
                break;
            case R.id.sub_three:
                if (checkClickInterval()) {
                    toggleSwitch();
                }
                break;
            case R.id.sub_four:
                openWifiScan();
                break;
            case R.id.save:
                if (checkClickInterval()) {
                    saveData(true);
                }
                break;
        }
    }

    /**
     * Accepts a click at least 200 ms after the last accepted one and records its time. A rejected
     * click shows a snackbar and leaves lastClickTime unchanged. Example: last 1000, now 1150 is
     * rejected, and now 1200 is accepted. A time at or before lastClickTime is also accepted.
     */
    private boolean checkClickInterval() {
        long time = System.currentTimeMillis();
        if (time > lastClickTime) {
            if (time - lastClickTime < 200) {
                showSnackbarRes(R.string.toast_click_fast);
                return false;
            }
        }
        lastClickTime = time;
        return true;
    }

    /**
     * Passes the rows with their heads to WifiScanActivity, sorted by collectItems. If
     * collectItems yields nothing, only a message is shown.
     */
    private void openWifiScan() {
        ArrayList<String> items = collectItems();
        if (items != null && items.size() != 0) {
            WifiScanActivity.start(items, this);
        } else {
            showSnackbar("尚未添加任何信息");
        }
    }

    /**
     * Flips the local flag, sends it to the device and updates the icon at once, without waiting
     * for the status reply.
     */
    private void toggleSwitch() {
        powerOn = !powerOn;
        UsbOperationUtil instance = UsbOperationUtil.getInstance(driver);
        instance.setPower(powerOn);
        setSwitchIcon(powerOn);
    }

    private void toggleTopChar() {
        headEnabled = !headEnabled;
        setTopIcon(headEnabled);
        refreshHeadTexts(false);
    }

    /**
     * Builds the prefix when heads are on, plus the 1-based number when sort is on, padded to two
     * digits when size is 10 or more. With prefix "." and both flags on: index 2 of 5 gives .3,
     * index 2 of 12 gives .03, index 10 of 12 gives .11.
     */
    private String buildHeadText(int index, int size) {
        int itemNum = index + 1;
        String headText = headEnabled ? prefix : "";
        //是否显示排序
        if (sortEnabled) {
            if (size < 10) {
                headText += String.valueOf(itemNum);
            } else {
                headText += itemNum < 10 ? "0" : "";
                headText += String.valueOf(itemNum);
            }
        }
        return headText;
    }

    /**
     * Rewrites each row's head from its position and the current row count, so prefix, numbering
     * and padding follow the current flags.
     */
    private void refreshHeadTexts(boolean sortChanged) {
        int childItems = container.getChildCount();
        for (int i = 0; i < childItems; i++) {
            AdEditText child = (AdEditText) container.getChildAt(i);
            child.setHeadText(buildHeadText(i, childItems));
        }
    }

    /**
     * Builds the frame sent to the device: the letter s, then exactly sixteen records each led by
     * CRLF, then a final CRLF. A record holds the two-digit index 00 to 15, a flag of 1 if it has
     * text or 0 if not, then the head plus the text. Positions past the last row become empty
     * records with flag 0.
     */
    private void saveData(boolean hasMsg) {
        int itemCount = container.getChildCount();
        StringBuilder builder = new StringBuilder();
        builder.append("s");// 添加指令
        for (int i = 0; i < maxItems; i++) {
            String itemText = "";
            if (i < itemCount) {
                AdEditText child = (AdEditText) container.getChildAt(i);
                String headText = child.getHeadText();
                String string = child.getEditableText().toString();
                itemText = headText + string;
            }
            builder.append("\r\n");
            // Example: row 0 with head .1 and text abc gives the record 001.1abc, and record 12
            // starts with 12 unpadded.
            builder.append((i < 10 ? "0" + i : i));
            if (itemText.isEmpty()) {
                builder.append("0");// 添加是否有内容标志
            } else {
                builder.append("1");
            }
            builder.append(itemText);
        }
        builder.append("\r\n");
        // Kept so that a later error status can show what was sent.
        savedText = builder.toString();
        if (hasMsg) {
            showToast("保存数据中 ");
        }
        UsbOperationUtil instance = UsbOperationUtil.getInstance(driver);
        instance.send(builder.toString());

    }

    private void setTopIcon(Boolean isChecked) {
        subImgOne.setImageResource(isChecked ? R.drawable.sub_top : R.drawable.sub_top_alpha);
    }

    private void setSortIcon(Boolean isChecked) {
        subImgTwo.setImageResource(isChecked ? R.drawable.sub_sort : R.drawable.sub_sort_white);
    }

    private void setSwitchIcon(Boolean isChecked) {
        subImgThree.setImageResource(isChecked ? R.drawable.sub_switch : R.drawable.sub_switch_alpha);
    }

    /**
     * Rebuilds all heads, because numbering and padding depend on sortEnabled.
     */
    private void toggleSort() {
        sortEnabled = !sortEnabled;
        setSortIcon(sortEnabled);
        refreshHeadTexts(true);
    }

    /**
     * Makes the rows match datas: existing rows are reused in order with new text and heads,
     * missing rows are appended, and surplus rows are removed from the end. Null or empty input
     * becomes one empty row, and input longer than sixteen is cut to sixteen with a toast.
     * Example: 3 rows and 5 entries reuse 3 and append 2; 5 rows and 2 entries reuse 2 and remove
     * 3.
     */
    void replaceAllData(ArrayList<String> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (datas.size() < 1) {
            datas.add("");
        }
        // 已经存在的edittext控件
        int haveCount = container.getChildCount();
        // 新内容数量
        int dataSize = datas == null ? 0 : datas.size();
        //是否超出最大允许值
        if (dataSize > maxItems) {
            showToast("超出最大数据条数");
            dataSize = maxItems;
        }
        // Stays true across every setText and add call below and is reset only after the surplus
        // rows are removed.
        replacing = true;
        for (int i = 0; i < dataSize; i++) {
            if (i < haveCount) {
                AdEditText child = (AdEditText) container.getChildAt(i);
                child.setText(i > dataSize - 1 ? "" : datas.get(i));
                child.setHeadText(buildHeadText(i, dataSize));
            } else {
                // New rows get dataSize as their head size, so their padding matches the reused
                // rows.
                addChildIfRoom(datas.get(i), dataSize, "replaceAllData");
            }
        }
        // 已经存在的数量比新内容数量多，需要清除掉多出的edittext
        if (dataSize < haveCount) {
            // Removal runs after the loop, so reused rows keep their positions and exactly
            // dataSize rows remain.
            container.removeViews(dataSize, haveCount - dataSize);
        }
        replacing = false;
    }

    /**
     * Focuses the row at index and puts the cursor after its text; an index past the last row is
     * ignored.
     */
    void focusEditText(int index) {
        if (index >= container.getChildCount()) {
            return;
        }
        AdEditText child = (AdEditText) container.getChildAt(index);
        child.requestFocus();
        child.setSelection(child.getEditableText().toString().length());
    }

    /**
     * Registers for replies, then, if a driver was supplied, shows a loading indicator and sends a
     * read request whose reply is handled in onStatus.
     */
    private void reloadDriver() {
        UsbOperationUtil.addListener(this);
        if (driver != null) {
            UsbOperationUtil instance = UsbOperationUtil.getInstance(driver);
            showLoadingRes(R.string.loading_driver);
            instance.sendGet(driver);
        }
    }

    /**
     * Compares against the platform's USB detach and attach action strings. Detach shows a toast
     * and closes the screen, attach reloads the device data, and other actions are ignored.
     */
    @Override
    public void onUsbAction(String usbAction) {
        if (!TextUtils.isEmpty(usbAction)) {
            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(usbAction)) {
                showToast("USB设备已拔出");
                finish();
                return;
            }
            if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(usbAction)) {
                showToast("设备插入，更新数据");
                reloadDriver();
            }
        }
    }

    /**
     * Dispatches a device reply by code: -1 shows an error dialog with the reply and the last
     * saved frame, 1 confirms a save, 2 loads rows from the reply, 3 and 4 confirm power on and
     * off, and 6 reports the switch state or a restore. 5 is ignored and any other code is shown
     * as unrecognized. For any code but -1, empty data shows a read failure.
     */
    @Override
    public void onStatus(int what, String data) {
        // Runs before the code is examined, so until a switch state arrives every reply, errors
        // included, triggers another check request.
        if (!initialized) {
            UsbOperationUtil instance = UsbOperationUtil.getInstance(driver);
            instance.sendCheck(driver);
        }
        if (what == -1) {
            showConfirmDialog(R.string.error_usb_title, data + "\n"
                    + savedText + "\n", R.string.confirm, 0, null);
            hideLoading(true);
            return;
        }
        // Only the first character is taken, to test that data is not empty; the later branches
        // use the whole string.
        String status = data == null || data.length() < 1 ? "" : data.substring(0, 1);
        if (status.length() < 1) {
            showToast("读取数据失败");
            hideLoading(true);
            return;
        }
        Log.e(tag, status);
        if (what == 1) {
            hideLoading(true);
            showToast("保存成功");
            return;
        }
        if (what == 2) {
            hideLoading(true);
            ArrayList<String> parseResponse = parseResponse(data);
            replaceAllData(parseResponse);
            focusEditText(0);
            return;
        }
        if (what == 3) {
            showToast("开启成功");
            return;
        }
        if (what == 4) {
            showToast("关闭成功");
            return;
        }
        // A 6 reply not starting with restore carries the switch state: powerOn is true when it
        // contains open, and initialized stops further check requests. A 6 reply starting with
        // restore reports a factory reset.
        if (what == 6 && !data.startsWith("restore")) {
            initialized = true;
            powerOn = data.contains("open");
            setSwitchIcon(powerOn);
        } else if (what != 5) {
            if (what == 6) {
                showSnackbar("恢复出厂设置成功");
            } else {
                showSnackbar("未识别" + data);
            }
        }
    }

    /**
     * Turns a read reply into row texts. The first character is dropped, and the rest is trimmed
     * and split on CRLF. Each line of at least four characters loses its first three, matching the
     * index and flag of saveData's records, and is kept if anything remains.
     */
    public ArrayList<String> parseResponse(String data) {
        MainMethods help = MainMethods.getInstance();
        String records = data.substring(1, data.length());
        records = records.trim();
        String[] splitData = records.split("\r\n");
        int length = splitData == null ? 0 : splitData.length;
        if (length == 0) {
            return null;
        }
        ArrayList<String> items = new ArrayList<>();
        String head = "";
        for (int i = 0; i < length; i++) {
            String str = splitData[i];
            if (str.length() >= 4) {
                String itemStr = str.substring(3);
                // While heads are on, MainMethods matches each line's symbol head against the one
                // seen so far, and an empty result turns headEnabled off for all later lines.
                // sortEnabled likewise stays on only while each line passes hasSortPrefix. Both
                // flags keep their new values for later head building.
                if (headEnabled) {
                    String symbolHead = help.extractSymbolHead(itemStr);
                    head = help.checkHeadMatch(head, symbolHead, i);
                    if (TextUtils.isEmpty(head)) {
                        headEnabled = false;
                    }
                }
                if (sortEnabled) {
                    sortEnabled = help.hasSortPrefix(itemStr, head, i);
                }
                if (!TextUtils.isEmpty(itemStr)) {
                    items.add(itemStr);
                }
            }
        }
        setSortIcon(sortEnabled);
        setTopIcon(headEnabled);
        // With neither heads nor numbers detected the lines are used as they are; otherwise the
        // detected head and numbers are stripped first. Either way, trailing empty entries are
        // removed.
        if (!sortEnabled && !headEnabled) {
            return help.removeTrailingEmpty(items);
        }
        ArrayList<String> tempList = help.stripNumbering(items, headEnabled, sortEnabled);
        return help.removeTrailingEmpty(tempList);
    }

    /**
     * Appends items after the current rows. The current texts first lose their prefix and
     * numbering according to the current flags, and then the combined list rewrites every row,
     * which cuts it to sixteen.
     */
    public void addItems(ArrayList<String> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        ArrayList<String> itemsInPage = collectTexts();
        //去掉原有行的附加字符
        ArrayList<String> stripList = MainMethods.getInstance().removeLeadingPrefixes(itemsInPage, prefix, headEnabled, sortEnabled);
        stripList.addAll(items);
        replaceAllData(stripList);
    }

    /**
     * Joins the head and text of each row, skips empty results and returns the list ordered by
     * SortUtil.
     */
    private ArrayList<String> collectItems() {
        int count = container.getChildCount();
        ArrayList<String> itemList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AdEditText child = (AdEditText) container.getChildAt(i);
            String headText = child.getHeadText();
            String string = child.getEditableText().toString();
            String text = headText + string;
            if (!TextUtils.isEmpty(text)) {
                itemList.add(text);
            }
        }
        return SortUtil.sortStrings(itemList);
    }

    /**
     * Returns every row's text without its head, empty rows included, so list positions equal row
     * positions; insertAfter, removeItem and addItems depend on that.
     */
    private ArrayList<String> collectTexts() {
        int count = container.getChildCount();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AdEditText child = (AdEditText) container.getChildAt(i);
            String text = child.getEditableText().toString();
            list.add(text);
        }
        return list;
    }

    /**
     * Removes the entry at index, keeps at least one empty row and rewrites the rows, then focuses
     * the row before it, or row 0 when index is 0. An index past the end removes nothing but still
     * rewrites the rows and moves focus.
     */
    void removeItem(int index) {
        ArrayList<String> items = collectTexts();
        if (index < items.size()) {
            items.remove(index);
        }
        if (items.size() < 1) {
            items.add("");
        }
        replaceAllData(items);
        int focusIndex = index == 0 ? 0 : index - 1;
        focusEditText(focusIndex);
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                int index = (int) v.getTag();
                insertAfter(index);
                return true;
            }
            return false;
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int index = (int) v.getTag();
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    insertAfter(index);
                    return true;
                }
            }
            return false;
        }
    };
}
