/*
 * Feeds raw reply bytes to UsbOperationUtil.handleData and records the codes it hands to
 * listeners. It also builds "g" line replies and checks which texts MainActivity.parseResponse
 * returns: two-digit numbered lines lose their heads, headless lines stay as they are, and lines
 * with mixed heads are kept whole.
 */
package bririnor.isentech.com.bririnor.activity;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** The box's replies as the editor reads them: their kinds, and the records that save writes. */
@RunWith(RobolectricTestRunner.class)
public class SignProtocolTest {
    /**
     * Only the parsing tests build an editor, so tearDown destroys it only when one exists.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void repliesAreClassifiedByTheirStart() {
        List<Integer> codes = new ArrayList<>();
        UsbDataListener listener = (what, message) -> codes.add(what);
        UsbOperationUtil.addListener(listener);
        // getInstance is called with null, and handleData runs without a context here.
        UsbOperationUtil util = UsbOperationUtil.getInstance(null);
        // Codes by reply: sok 1, g 2, openok 3, closeok 4, ver 5, and open, close and restore all
        // 6. "openx" lacks the CRLF ending and, like the empty and unknown replies, gives -1.
        for (String reply : new String[]{"sok\r\n", "g\r\n001a\r\n", "openok\r\n", "closeok\r\n", "ver1.0\r\n",
                "open\r\n", "close\r\n", "restore\r\n", "openx", "", "what\r\n"}) {
            util.handleData(reply.getBytes());
        }
        // The listener is removed so that replies from later tests are not recorded.
        UsbOperationUtil.removeListener(listener);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 6, 6, -1, -1, -1), codes);
    }

    private MainActivity editor() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        return controller.get();
    }

    /**
     * Builds "g" followed by 16 CRLF-led records, each made of a two-digit index, a flag (1 when
     * the text is non-empty, 0 otherwise) and the text, then a final CRLF; for example index 0
     * with "a" gives "\r\n001a".
     */
    private static String reply(String... texts) {
        StringBuilder reply = new StringBuilder("g");
        for (int i = 0; i < 16; i++) {
            String text = i < texts.length ? texts[i] : "";
            reply.append("\r\n").append(String.format("%02d%d", i, text.isEmpty() ? 0 : 1)).append(text);
        }
        return reply.append("\r\n").toString();
    }

    @Test
    public void twoDigitNumberingIsReadBackFromTenLinesOn() {
        String[] saved = new String[12];
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // "%02d" gives ".01第1行" to ".12第12行"; twelve lines means two-digit numbering, and
            // every head and number is stripped.
            saved[i] = String.format(".%02d第%d行", i + 1, i + 1);
            expected.add("第" + (i + 1) + "行");
        }
        assertEquals(expected, editor().parseResponse(reply(saved)));
    }

    @Test
    public void linesWithoutHeadsAreReadAsTheyAre() {
        assertEquals(Arrays.asList("1号", "甲", "乙"), editor().parseResponse(reply("1号", "甲", "乙")));
    }

    @Test
    public void mixedHeadsKeepTheLinesAsTheyAre() {
        // "#" on the third line does not match the "." before it, so no head is stripped from any
        // line.
        assertEquals(Arrays.asList(".1a", ".2b", "#3c"), editor().parseResponse(reply(".1a", ".2b", "#3c")));
    }
}
