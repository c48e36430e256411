/*
 * Thin wrappers over android.util.Log, one per level, that forward the tag and message only while
 * the shared static switch is on.
 */
package bririnor.isentech.com.bririnor.util;

import android.util.Log;

public class AppLog {
    /**
     * Global switch checked on every call, so setting it false silences all five levels at once.
     */
    public static boolean enabled = true;

    private static void discard(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        discard(tag, msg);
        if (enabled) Log.e(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }
}
