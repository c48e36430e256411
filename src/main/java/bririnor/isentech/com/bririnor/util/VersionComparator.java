package bririnor.isentech.com.bririnor.util;

public class VersionComparator {
    private static c.a.a.a.b_2 collator;

    public static int compareVersions(String name1, String name2) {
        String pyResult1, pyResult2;
        if (collator == null)
            collator = createCollator();
        pyResult1 = CommonUtil.toPinyinIndex(name1, collator);
        pyResult2 = CommonUtil.toPinyinIndex(name2, collator);

        return CommonUtil.compareChineseStrings(pyResult1, pyResult2);
    }

    private static c.a.a.a.b_2 createCollator() {
        collator = new c.a.a.a.b_2();
        collator.a(c.a.a.a.c_2.b);
        return collator;
    }
}
