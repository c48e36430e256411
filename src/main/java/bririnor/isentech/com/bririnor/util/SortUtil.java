/*
 * Sorts a string list in place with PinyinComparator and returns that same list; null, empty or
 * one-element lists come back unchanged.
 */
package bririnor.isentech.com.bririnor.util;

import java.util.ArrayList;
import java.util.Collections;

public class SortUtil {
    public static ArrayList<String> sortStrings(ArrayList<String> list) {
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        if (size < 2) return list;
        Collections.sort(list, new PinyinComparator());
        return list;
    }
}
