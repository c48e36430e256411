/*
 * Typed getters and setters over the private SharedPreferences file "wifi_ad", plus named wrappers
 * for the topChar and replace_model keys. A null context turns writes into no-ops and reads into
 * the supplied default.
 */
package bririnor.isentech.com.bririnor.util;

import android.content.Context;

public class PrefsUtil {
    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // commit writes synchronously, blocking the calling thread until the file is saved.
        context.getSharedPreferences("wifi_ad", Context.MODE_PRIVATE).edit().remove(key).putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences("wifi_ad", Context.MODE_PRIVATE).getString(key, defValue);
    }
    public static void putBoolean(Context context, String key, Boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("wifi_ad", Context.MODE_PRIVATE).edit().remove(key).putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        if (context == null) {
            // defValue is unboxed, so a null default throws NullPointerException.
            return defValue.booleanValue();
        }
        return context.getSharedPreferences("wifi_ad", Context.MODE_PRIVATE).getBoolean(key, defValue.booleanValue());
    }

    public static void putTopChar(Context context,String str) {
        putString(context,"topChar", str);
    }

    /**
     * The argument is the default returned when topChar has never been saved.
     */
    public static String getTopChar(Context context,String str) {
       return getString(context,"topChar", str);
    }
    public static void putReplaceModel(Context context,boolean b) {
        putBoolean(context,"replace_model", b);
    }

    /**
     * The argument is the default returned when replace_model has never been saved.
     */
    public static boolean getReplaceModel(Context context,boolean b) {
        return getBoolean(context,"replace_model", b);
    }
}
