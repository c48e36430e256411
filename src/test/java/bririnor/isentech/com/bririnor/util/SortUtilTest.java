/*
 * Pins the pinyin order SortUtil.sortStrings gives preview lines, and the comparisons it rests on.
 */
package bririnor.isentech.com.bririnor.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

/** The preview's order: by pinyin, Latin text first, a shorter syllable before a longer one. */
public class SortUtilTest {

    @Test
    public void linesSortByPinyin() {
        ArrayList<String> lines = new ArrayList<>(Arrays.asList("重庆", "林", "李", "北京", "abc", "安徽"));
        // Latin "abc" comes first, and 李 sorts before 林 because the shorter syllable li is a
        // prefix of lin.
        assertEquals(Arrays.asList("abc", "安徽", "北京", "李", "林", "重庆"), SortUtil.sortStrings(lines));
    }

    @Test
    public void aChineseCharacterComesBeforeALatinLetterAtTheSamePlace() {
        // At the same place a Chinese character sorts before a Latin letter. An empty string sorts
        // after "a", unlike plain String order.
        assertTrue(PinyinUtil.comparePinyin("李", "lin") < 0);
        assertTrue(CommonUtil.compareChineseStrings("", "a") > 0);
        assertTrue(CommonUtil.compareChineseStrings("a", "") < 0);
        assertEquals(0, CommonUtil.compareChineseStrings("", ""));
    }
}
