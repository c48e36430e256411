/*
 * Plain JUnit checks of the MainMethods helpers that the editor uses on the box's lines. They
 * cover finding a punctuation head and checking it matches line by line, and spotting a
 * line-number prefix with or without a leading zero. They also cover stripping heads and numbers,
 * dropping trailing empty lines and bare prefixes, and building a prefix for a given line.
 */
package bririnor.isentech.com.bririnor.activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

/** The rules the editor reads the box's lines with, and strips their heads by. */
public class MainMethodsTest {
    /**
     * One shared instance from getInstance serves all the tests.
     */
    private final MainMethods help = MainMethods.getInstance();

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void symbolHeadIsAPunctuationMarkButNotAParenthesis() {
        // The head is the first character only when it is punctuation; parentheses, digits, CJK
        // text and the empty string give null.
        assertEquals(".", help.extractSymbolHead(".1abc"));
        assertEquals("#", help.extractSymbolHead("#"));
        assertNull(help.extractSymbolHead("(1)"));
        assertNull(help.extractSymbolHead("1abc"));
        assertNull(help.extractSymbolHead("你好"));
        assertNull(help.extractSymbolHead(""));
    }

    @Test
    public void headsMustMatchFromTheThirdLineOn() {
        // At index 0 any head is accepted, while later lines need a previous head that matches; a
        // missing previous head at index 3 or a missing current head both give null.
        assertEquals(".", help.checkHeadMatch(null, ".", 0));
        assertEquals(".", help.checkHeadMatch(".", ".", 2));
        assertNull(help.checkHeadMatch(".", "#", 2));
        assertNull(help.checkHeadMatch(null, ".", 3));
        assertNull(help.checkHeadMatch(".", null, 1));
    }

    @Test
    public void sortPrefixIsTheLineNumberWithOrWithoutALeadingZero() {
        // Index 0 expects line number 1, written "1" or "01", and index 11 expects "12"; a bare
        // head with no digits at index 4 still counts.
        assertTrue(help.hasSortPrefix(".1abc", ".", 0));
        assertTrue(help.hasSortPrefix(".01abc", ".", 0));
        assertTrue(help.hasSortPrefix("12abc", null, 11));
        assertTrue(help.hasSortPrefix(".", ".", 4));
        assertFalse(help.hasSortPrefix(".2abc", ".", 0));
        assertFalse(help.hasSortPrefix("9abc", null, 11));
    }

    @Test
    public void stripNumberingTakesOffTheHeadAndOneOrTwoDigits() {
        assertEquals(list("a", "b"), help.stripNumbering(list(".1a", ".02b"), true, true));
        assertEquals(list("a", "b"), help.stripNumbering(list("#a", "#b"), true, false));
        ArrayList<String> eleven = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            // "%02dx" gives "01x" to "11x", so index 10 is "11x", and with no head its two digits
            // are stripped, leaving "x".
            eleven.add(String.format("%02dx", i));
        }
        assertEquals("x", help.stripNumbering(eleven, false, true).get(10));
        // With both flags false the lines come back unchanged.
        assertEquals(list(".1a"), help.stripNumbering(list(".1a"), false, false));
    }

    @Test
    public void trailingEmptyLinesAndBarePrefixesAreDropped() {
        // Only trailing empty lines go; the empty line between "a" and "b" stays.
        assertEquals(list("a", "", "b"), help.removeTrailingEmpty(list("a", "", "b", "", "")));
        // A bare ".2" and the empty line after it are dropped, while ".2x", which has text after
        // the prefix, is kept.
        assertEquals(list("a"), help.removeLeadingPrefixes(list("a", ".2", ""), ".", true, true));
        assertEquals(list("a", ".2x"), help.removeLeadingPrefixes(list("a", ".2x"), ".", true, true));
        assertEquals(list("a"), help.removeLeadingPrefixes(list("a", "2"), ".", false, true));
        assertEquals("#09", help.buildPrefix("#", 8, 12, true, true));
        assertEquals("3", help.buildPrefix("#", 2, 3, false, true));
    }
}
