package bririnor.isentech.com.bririnor.util;

import android.util.Log;

public class AppLog {
    public static boolean enabled = true;

    private static void discard(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        discard(tag, msg);
        Log.e(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
