/*
 * Static helpers that format a millisecond timestamp as a date string and a Double as a decimal
 * string, building a new formatter on each call.
 */
package bririnor.isentech.com.bririnor.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtil {

    public static String formatDate(String pattern, long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(timestamp));
    }

    public static String formatNumber(Double d, String pattern) {
        // A null or empty pattern falls back to two decimals, so 3.14159 gives 3.14.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "0.00";
        }
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(d);
    }

}
