/*
 * Checks that AdEditText holds at most 32 UTF-8 bytes, counting the head from setHeadText.
 * Over-long text is cut at whole characters and never inside a surrogate pair, and changing the
 * head re-cuts text already there.
 */
package bririnor.isentech.com.bririnor.weight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

/** A line holds at most 32 UTF-8 bytes, its head text included. */
@RunWith(RobolectricTestRunner.class)
public class ByteLengthFilterTest {

    private static AdEditText line(String head) {
        AdEditText line = new AdEditText(RuntimeEnvironment.getApplication());
        line.setHeadText(head);
        return line;
    }

    private static int bytes(AdEditText line) {
        return line.getText().toString().getBytes(StandardCharsets.UTF_8).length;
    }

    @Test
    public void chineseTextIsCutAtWholeCharacters() {
        AdEditText line = line(".1");
        // ".1" takes 2 bytes, leaving 30. Each character here is 3 bytes, so ten fit and 壹贰 are
        // dropped.
        line.setText("一二三四五六七八九十壹贰");
        assertEquals("一二三四五六七八九十", line.getText().toString());
    }

    @Test
    public void surrogatePairsAreNeverSplit() {
        AdEditText line = line(".1");
        // Each emoji is one surrogate pair of 4 UTF-8 bytes. Seven fit in 30 bytes (28); an eighth
        // would need 32.
        line.setText("😀😀😀😀😀😀😀😀");
        assertEquals("😀😀😀😀😀😀😀", line.getText().toString());
    }

    @Test
    public void aLongerHeadCutsTheTextAlreadyThere() {
        AdEditText line = line(".1");
        line.setText("abcdefghijklmnopqrstuvwxyz0123456789");
        // With ".1" there is room for 30 ASCII bytes, ".10" leaves 29, and an empty head allows
        // all 32.
        assertEquals(30, bytes(line));
        line.setHeadText(".10");
        assertEquals(29, bytes(line));
        line.setHeadText("");
        line.setText("abcdefghijklmnopqrstuvwxyz0123456789");
        assertEquals(32, bytes(line));
    }
}
