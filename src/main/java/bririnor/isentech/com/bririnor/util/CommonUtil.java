/*
 * Static helpers that convert dip to pixels with a cached screen density, flatten a throwable and
 * its cause chain into one CRLF-separated string, order strings so characters with a Hanyu Pinyin
 * reading come before those without, and build a pinyin-prefixed sort key. The only shared state
 * is the cached density.
 */
package bririnor.isentech.com.bririnor.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CommonUtil {
    /**
     * Zero means not read yet; the first dipToPx call fills it from the default display and later
     * calls reuse it.
     */
    private static float density = 0;

    public static int dipToPx(Context ctx, int d) {
        if (density == 0) {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }
        // The cast truncates toward zero: 10 dip at density 1.5 gives 15, and 3 dip at 1.5 gives
        // 4.
        return (int) (d * density);
    }

    public static String getStackTrace(Throwable t) {
        StringBuffer sb = new StringBuffer();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        t.printStackTrace(pw);
        Throwable cause = t.getCause();
        // Walks the cause chain, appending each cause's trace after the top-level one.
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = sw.toString();
        // Converts every newline to a CRLF line ending.
        String s = sb.append(result.replaceAll("\n", "\r\n")).toString();
        // Falls back to the throwable's message if no trace text was produced.
        if (TextUtils.isEmpty(s)) {
            s = t.getMessage();
        }
        return s;
    }

    /*
    * 根据拼音排序
    */
    public static int compareChineseStrings(String str1, String str2) {

        // Null or empty strings sort after non-empty ones, and two empty values compare equal.
        if (TextUtils.isEmpty(str1)) {
            return TextUtils.isEmpty(str2) ? 0 : 1;
        }
        if (TextUtils.isEmpty(str2)) {
            return -1;
        }
        int len1 = str1.length();
        int len2 = str2.length();
        int len = Math.min(len1, len2);
        char[] chars1 = str1.toCharArray();
        char[] chars2 = str2.toCharArray();
        int k = 0;
        while (k < len) {
            char ch1 = chars1[k];
            char ch2 = chars2[k];
            // A character with a pinyin reading sorts before one without, such as a Chinese
            // character before a Latin letter; when both or neither have one, the raw char codes
            // decide.
            if (PinyinHelper.toHanyuPinyinStringArray(ch1) == null && PinyinHelper.toHanyuPinyinStringArray(ch2) != null) {
                return 1;
            } else if (PinyinHelper.toHanyuPinyinStringArray(ch1) != null && PinyinHelper.toHanyuPinyinStringArray(ch2) == null) {
                return -1;
            } else if (ch1 != ch2) {
                return ch1 - ch2;
            } else {
                k++;
            }
        }
        // When one string is a prefix of the other, the shorter comes first.
        return len1 - len2;
    }


    public static String toPinyinIndex(String text, HanyuPinyinOutputFormat format) {
        // Null or empty text maps to the "#" key.
        if (TextUtils.isEmpty(text)) return "#";
        int len = text.length();
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < len; i++) {
                char ch = text.charAt(i);
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
                if (pinyin == null || pinyin.length == 0) {
                    builder.append(ch);
                } else {
                    // A character with a reading is written as its first pinyin followed by the
                    // character itself; other characters are copied unchanged.
                    builder.append(pinyin[0]).append(ch);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // A rejected format combination ends the loop early, so the result is the partial key, or
        // "#" if nothing was appended.
        return builder.length() > 0 ? builder.toString() : "#";
    }

}
