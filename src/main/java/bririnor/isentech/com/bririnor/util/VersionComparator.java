package bririnor.isentech.com.bririnor.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class VersionComparator {
    private static HanyuPinyinOutputFormat collator;

    public static int compareVersions(String name1, String name2) {
        String pyResult1, pyResult2;
        if (collator == null)
            collator = createCollator();
        pyResult1 = CommonUtil.toPinyinIndex(name1, collator);
        pyResult2 = CommonUtil.toPinyinIndex(name2, collator);

        return CommonUtil.compareChineseStrings(pyResult1, pyResult2);
    }

    private static HanyuPinyinOutputFormat createCollator() {
        collator = new HanyuPinyinOutputFormat();
        collator.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        return collator;
    }
}
