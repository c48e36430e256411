/*
 * Runs the editor with lines set directly and no box attached. It covers the template screen,
 * which appends a template or replaces the lines after a confirm dialog, and the settings screen
 * with its top char, version and support rows. It also checks the top-char chooser, whose choice
 * is stored through PrefsUtil and applied when the settings and editor screens resume. Results
 * from the template screen are handed back to the editor by hand.
 */
package bririnor.isentech.com.bririnor.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.util.PrefsUtil;

import static bririnor.isentech.com.bririnor.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplatesSettingsTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * replaceAllData fills the editor's lines without any box reply.
     */
    private static MainActivity editor(String... lines) {
        MainActivity editor = launch(MainActivity.class, new Intent());
        editor.replaceAllData(new ArrayList<>(Arrays.asList(lines)));
        return editor;
    }

    /** Opens the templates, picks the first line of a group and hands the result back to the editor. */
    private static void pickTemplate(MainActivity editor, int group, boolean replace) {
        // The check box is clicked only when its state differs from the wanted mode; the mode it
        // sets is kept in PrefsUtil, as the replace test asserts.
        editor.findViewById(R.id.title_left).performClick();
        ExampleActivity templates = follow(editor, ExampleActivity.class);
        ExpandableListView list = templates.findViewById(R.id.lv);
        for (int g = 0; g < 5; g++) {
            assertTrue(list.isGroupExpanded(g));
        }
        if (((android.widget.CheckBox) templates.findViewById(R.id.check_replace)).isChecked() != replace) {
            templates.findViewById(R.id.check_replace).performClick();
        }
        // The packed (group, first child) position is turned into the flat position, which counts
        // the headers and children of the expanded groups above it.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        list.performItemClick(new View(templates), position, 0);
        assertTrue(templates.isFinishing());
        // The driver does not route activity results, so the template's result code and data are
        // delivered to the editor here.
        shadowOf(editor).receiveResult(templates.getIntent(), shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
    }

    /** A template's lines are appended; in replace mode the editor asks first, and replaces only on confirm. */
    @Test
    public void templatesAppendOrReplaceAfterAsking() {
        MainActivity editor = editor("现有内容");
        pickTemplate(editor, 1, false);
        // In append mode the template's three lines follow the existing line and are numbered from
        // 2.
        assertEquals("[.1现有内容, .2❤  绕了一大圈  ❤, .3❤　　我们　　❤, .4❤还是在一起了❤]", lines(editor));

        pickTemplate(editor, 1, true);
        assertTrue(PrefsUtil.getReplaceModel(editor, false));
        assertEquals(editor.getString(R.string.warn_replace_title), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());
        // Answering no keeps the four lines from the append above, and only yes replaces them with
        // the template's three.
        answerDialog(R.id.no);
        assertEquals(4, editor.container.getChildCount());

        pickTemplate(editor, 1, true);
        answerDialog(R.id.yes);
        assertEquals("[.1❤  绕了一大圈  ❤, .2❤　　我们　　❤, .3❤还是在一起了❤]", lines(editor));
    }

    @Test
    public void replaceModeOnABlankEditorAddsWithoutAsking() {
        // Replace mode is stored before launch; a line of only spaces counts as empty in
        // isAllEmpty, so no dialog is shown.
        PrefsUtil.putReplaceModel(app(), true);
        MainActivity editor = editor("   ");
        assertTrue(editor.isAllEmpty(new ArrayList<>(Arrays.asList("", "  "))));
        assertFalse(editor.isAllEmpty(new ArrayList<>(Arrays.asList("", "a"))));
        // addItems with null leaves the one line as it is.
        editor.addItems(null);
        assertEquals("[.1   ]", lines(editor));
        pickTemplate(editor, 1, true);
        assertNull(ShadowDialog.getLatestDialog());
        // substring(1, 6) skips the "[" and reads the first line, showing that the blank line
        // stays first with the template lines after it.
        assertEquals(".1   ", lines(editor).substring(1, 6));
    }

    @Test
    public void addItemsDropsTheTrailingEmptyLinesFirst() {
        MainActivity editor = editor("甲", "", "乙", "");
        // addItems drops the trailing empty line before appending, but the empty line between 甲
        // and 乙 stays.
        editor.addItems(new ArrayList<>(Arrays.asList("丙")));
        assertEquals("[.1甲, .2, .3乙, .4丙]", lines(editor));
    }

    /** Settings show the top char and version; support rows call or copy their numbers. */
    @Test
    public void settingsShowTheTopCharAndVersionAndOfferSupport() {
        MainActivity editor = editor();
        shadowOf(editor).clickMenuItem(R.id.action_settings);
        SetActivity settings = follow(editor, SetActivity.class);
        // The top char is shown with its label, here the default ".".
        assertEquals(".(英文句号)", ((TextView) settings.findViewById(R.id.set_topChar)).getText().toString());
        assertEquals("V1.0", ((TextView) settings.findViewById(R.id.set_version)).getText().toString());

        settings.findViewById(R.id.set_view_softSupport).performClick();
        // The soft-support row asks first, and yes starts an ACTION_CALL with a tel: URI.
        answerDialog(R.id.yes);
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each of these rows copies its number to the clipboard, and the group row also shows a
        // toast.
        settings.findViewById(R.id.set_view_hardSupport).performClick();
        assertEquals("10000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        settings.findViewById(R.id.set_view_qqGroup).performClick();
        assertEquals("100000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("QQ交流群:100000000,已复制到粘贴板", latestToast());
    }

    /** The chosen top char is saved and marked, and the editor and settings use it. */
    @Test
    public void choosingATopCharRelabelsTheEditor() {
        MainActivity editor = editor("内容");
        shadowOf(editor).clickMenuItem(R.id.action_settings);
        SetActivity settings = follow(editor, SetActivity.class);
        settings.findViewById(R.id.set_view_topChar).performClick();
        TopCharSetActivity chars = follow(settings, TopCharSetActivity.class);
        ListView list = chars.findViewById(R.id.lv);
        // The chooser lists 13 characters, with only the current one checked.
        assertEquals(13, list.getCount());
        assertEquals(1, checked(list).size());
        assertEquals(".  英文句点", checked(list).get(0));

        // Picking position 4 stores "#" and moves the check mark to that row alone.
        list.performItemClick(new View(chars), 4, 4);
        assertEquals("#", PrefsUtil.getTopChar(chars, "."));
        assertEquals(Arrays.asList("#"), checked(list));

        // Resuming stands in for returning from the screen above; each screen rereads the top
        // char, and the editor relabels its line to "#1内容".
        resume(settings);
        assertEquals("#", ((TextView) settings.findViewById(R.id.set_topChar)).getText().toString());
        resume(editor);
        assertEquals("[#1内容]", lines(editor));
    }

    /**
     * Builds every row from the adapter, which assumes rows are CheckedTextViews, and collects the
     * texts of the checked ones.
     */
    private static ArrayList<String> checked(ListView list) {
        ArrayList<String> checked = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            android.widget.CheckedTextView row = (android.widget.CheckedTextView) list.getAdapter().getView(i, null, list);
            if (row.isChecked()) {
                checked.add(row.getText().toString());
            }
        }
        return checked;
    }
}
