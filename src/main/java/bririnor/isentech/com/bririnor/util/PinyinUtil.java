/*
 * Orders two names by their toneless pinyin: CommonUtil turns each name into a pinyin index
 * string, and CommonUtil.compareChineseStrings compares the two strings. The output format is
 * built on the first call and kept in a static field that later calls reuse.
 */
package bririnor.isentech.com.bririnor.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtil {
    private static HanyuPinyinOutputFormat format;

    public static int comparePinyin(String name1, String name2) {
        String pyResult1, pyResult2;
        if (format == null)
            format = createFormat();
        pyResult1 = CommonUtil.toPinyinIndex(name1, format);
        pyResult2 = CommonUtil.toPinyinIndex(name2, format);

        return CommonUtil.compareChineseStrings(pyResult1, pyResult2);
    }

    /**
     * Also writes the new format into the static field, so the caller's assignment stores the same
     * object a second time.
     */
    private static HanyuPinyinOutputFormat createFormat() {
        format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        return format;
    }
}
