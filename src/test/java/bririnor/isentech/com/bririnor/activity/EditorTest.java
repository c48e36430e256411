/*
 * Drives the editor against one attached SignBox. It checks reading lines and the power state when
 * the editor opens. It covers adding, moving between and removing lines through typing, Next, DEL
 * and the delete icon, with a limit of 16 lines. It checks relabeling by the top-char and
 * numbering buttons, saving the 16 records into the box, switching power and a pinyin-sorted
 * preview. Box replies are waited for by code through awaitReply: 1 saved, 2 lines, 3 on, 4 off, 6
 * power state.
 */
package bririnor.isentech.com.bririnor.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.standin.SignBox;
import bririnor.isentech.com.bririnor.weight.AdEditText;

import static bririnor.isentech.com.bririnor.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * With no texts the box stores nothing, so the editor opens with a single empty line.
     */
    private static SignBox box(String... texts) {
        return SignBox.attach(app(), "/dev/bus/usb/001/002", 0x1a86, 0x7523).store(texts);
    }

    /**
     * Lines are the container's AdEditText children in display order.
     */
    private static AdEditText line(MainActivity editor, int index) {
        return (AdEditText) editor.container.getChildAt(index);
    }

    /**
     * Gives the resource id the icon's drawable was created from, so assertions can compare it
     * with R.drawable ids.
     */
    private static int icon(MainActivity editor, int id) {
        return shadowOf(((ImageView) editor.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the click-guarded buttons (save, power) more than 200 ms apart. */
    private static void clickLater(MainActivity editor, int id) {
        // idleFor keeps the main looper running during the wait instead of sleeping, so pending
        // replies are still handled.
        idleFor(250);
        editor.findViewById(id).performClick();
    }

    /** Opening the editor reads the box's lines, finds the top char and numbering, then its power state. */
    @Test
    public void openingReadsTheLinesAndThePowerState() {
        box(".1你好", ".2世界").switchPower(true);
        MainActivity editor = openEditor();
        // The power state arrives after the lines, so its icon is awaited before the other icons
        // are checked.
        idleUntil("power icon", () -> icon(editor, R.id.sub_img_three) == R.drawable.sub_switch);
        assertEquals("[.1你好, .2世界]", lines(editor));
        // The full, not alpha, icons show that the top char and the numbering were both found in
        // the stored lines.
        assertEquals(R.drawable.sub_top, icon(editor, R.id.sub_img_one));
        assertEquals(R.drawable.sub_sort, icon(editor, R.id.sub_img_two));
    }

    /** Typing adds a line, Next moves on or inserts, the last Next closes the keyboard, delete and DEL remove. */
    @Test
    public void editingAddsMovesAndRemovesLines() {
        box();
        MainActivity editor = openEditor();
        // Filling the last line appends a new empty one after it.
        line(editor, 0).setText("第一行");
        assertEquals(2, editor.container.getChildCount());
        line(editor, 1).setText("第三行");
        // Next on a line whose following line is not empty inserts an empty line after it and
        // moves focus there, giving four lines.
        line(editor, 0).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("[.1第一行, .2, .3第三行, .4]", lines(editor));
        assertTrue(line(editor, 1).isFocused());

        // DEL on the empty line removes it
        AdEditText empty = line(editor, 1);
        empty.requestFocus();
        // A DEL key-up alone is enough to remove an empty line, and the lines after it are
        // renumbered.
        empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("[.1第一行, .2第三行, .3]", lines(editor));

        // DEL keys empty a filled line, then the next DEL removes it
        AdEditText typed = line(editor, 2);
        typed.setText("ab");
        typed.requestFocus();
        typed.setSelection(2);
        // Typing "ab" into the last line appended a fourth line; the first two DEL pairs erase the
        // two characters and the third removes the emptied line, leaving three lines.
        for (int i = 0; i < 3; i++) {
            typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        assertEquals("[.1第一行, .2第三行, .3]", lines(editor));

        // the delete icon clears a filled line, and removes it once empty
        tapDeleteIcon(line(editor, 1));
        assertEquals("[.1第一行, .2, .3]", lines(editor));
        tapDeleteIcon(line(editor, 1));
        assertEquals("[.1第一行, .2]", lines(editor));

        // at most 16 lines; Next on the last one closes the keyboard
        for (int i = 1; i < 16; i++) {
            line(editor, i).setText("行" + i);
        }
        assertEquals(16, editor.container.getChildCount());
        assertEquals(".16行15", texts(line(editor, 15)).get(0));
        InputMethodManager keyboard = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
        line(editor, 15).requestFocus();
        keyboard.showSoftInput(line(editor, 15), 0);
        // Next on the 16th line adds no line and hides the keyboard; the second call checks that
        // it stays hidden.
        line(editor, 15).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(16, editor.container.getChildCount());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        line(editor, 15).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /**
     * Runs the looper briefly, then sends an ACTION_UP 10 pixels inside the line's right edge at
     * its vertical centre, where the delete icon is tapped.
     */
    private static void tapDeleteIcon(AdEditText line) {
        idleFor(50);
        Rect rect = new Rect();
        line.getGlobalVisibleRect(rect);
        long now = SystemClock.uptimeMillis();
        line.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, rect.right - 10, rect.centerY(), 0));
    }

    /** The top char and numbering buttons relabel every line, two-digit from ten lines on. */
    @Test
    public void headButtonsRelabelEveryLine() {
        box();
        MainActivity editor = openEditor();
        // Eight filled lines plus the trailing empty one make nine lines, still one digit; filling
        // the ninth adds a tenth, and every label switches to two digits.
        for (int i = 0; i < 8; i++) {
            line(editor, i).setText("L");
        }
        assertEquals(".1L", texts(line(editor, 0)).get(0));
        line(editor, 8).setText("L");
        assertEquals(".10", texts(line(editor, 9)).get(0));
        assertEquals(".01L", texts(line(editor, 0)).get(0));

        // sub_one turns the top char off ("01L"), sub_two then turns the numbering off ("L"), and
        // sub_one again brings back only the top char (".L").
        editor.findViewById(R.id.sub_one).performClick();
        assertEquals("01L", texts(line(editor, 0)).get(0));
        assertEquals(R.drawable.sub_top_alpha, icon(editor, R.id.sub_img_one));
        editor.findViewById(R.id.sub_two).performClick();
        assertEquals("L", texts(line(editor, 0)).get(0));
        editor.findViewById(R.id.sub_one).performClick();
        assertEquals(".L", texts(line(editor, 0)).get(0));
    }

    /** Save sends the 16 records, the box stores them, and the editor reloads them next time. */
    @Test
    public void saveStoresTheLinesInTheBox() {
        SignBox box = box();
        MainActivity editor = openEditor();
        line(editor, 0).setText("今日特价");
        line(editor, 1).setText("欢迎光临");
        awaitReply(1, () -> clickLater(editor, R.id.save));
        assertEquals("保存成功", latestToast());
        // All 16 records are written: the empty third line still carries its ".3" label, and the
        // records after it are empty.
        assertEquals(Arrays.asList(".1今日特价", ".2欢迎光临", ".3", "", ""), Arrays.asList(box.texts()).subList(0, 5));

        // A second click inside the click guard is refused with toast_click_fast instead of
        // saving.
        editor.findViewById(R.id.save).performClick();
        assertEquals(editor.getString(R.string.toast_click_fast), latestToast());

        // The box keeps the records it stored, so a new editor reads them back, and the bare ".3"
        // line is dropped on load.
        closeAll();
        MainActivity again = openEditor();
        assertEquals("[.1今日特价, .2欢迎光临]", lines(again));
    }

    /** Power sends open / close; the box answers and the editor says so and switches the icon. */
    @Test
    public void powerSwitchesTheBox() {
        SignBox box = box();
        MainActivity editor = openEditor();
        // Code 3 confirms power on and code 4 confirms power off; the toast, the box state and the
        // icon follow each reply.
        awaitReply(3, () -> clickLater(editor, R.id.sub_three));
        assertEquals("开启成功", latestToast());
        assertTrue(box.isPowerOn());
        assertEquals(R.drawable.sub_switch, icon(editor, R.id.sub_img_three));

        awaitReply(4, () -> clickLater(editor, R.id.sub_three));
        assertEquals("关闭成功", latestToast());
        assertFalse(box.isPowerOn());
        assertEquals(R.drawable.sub_switch_alpha, icon(editor, R.id.sub_img_three));
    }

    /** Preview lists the filled lines sorted by pinyin; with nothing to show the editor says so. */
    @Test
    public void previewSortsByPinyin() {
        box();
        MainActivity editor = openEditor();
        // Both head buttons are switched off first, and with every line empty the preview only
        // shows a toast.
        editor.findViewById(R.id.sub_one).performClick();
        editor.findViewById(R.id.sub_two).performClick();
        editor.findViewById(R.id.sub_four).performClick();
        assertEquals("尚未添加任何信息", latestToast());

        line(editor, 0).setText("重庆");
        line(editor, 1).setText("北京");
        line(editor, 2).setText("安徽");
        editor.findViewById(R.id.sub_four).performClick();
        // The preview rows come back as 安徽, 北京, 重庆, which is their pinyin order rather than the
        // order they were typed.
        WifiScanActivity preview = follow(editor, WifiScanActivity.class);
        ListView list = preview.findViewById(R.id.lv);
        assertEquals(3, list.getCount());
        assertEquals(Arrays.asList("安徽", "北京", "重庆"), Arrays.asList(
                row(list, 0).get(0), row(list, 1).get(0), row(list, 2).get(0)));
    }
}
