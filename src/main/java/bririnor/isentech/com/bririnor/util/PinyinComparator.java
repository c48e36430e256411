/*
 * Raw Comparator that casts both arguments to String and delegates the ordering to
 * PinyinUtil.comparePinyin, so non-String elements throw ClassCastException.
 */
package bririnor.isentech.com.bririnor.util;

import java.util.Comparator;

final class PinyinComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        return comparePinyin((String) o1, (String) o2);
    }

    public int comparePinyin(String v1, String v2) {
        return PinyinUtil.comparePinyin(v1, v2);
    }
}
