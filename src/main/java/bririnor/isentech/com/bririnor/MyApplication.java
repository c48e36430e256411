/*
 * Keeps the created Application in a static field so any code can reach a Context and show short
 * toasts, including a network-unavailable message and request-failure messages that name the
 * request after its url.
 */
package bririnor.isentech.com.bririnor;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance and getContext return null before onCreate has run.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showNetworkUnavailable() {
        showToast("网络不可用,请检查网络连接");
    }

    public void showRequestError(int status, String url, String errorResponse) {
        showToast("请求失败" + getRequestName(url) + ",status:" + status
                + (TextUtils.isEmpty(errorResponse) ? "" : "\n" + errorResponse));
    }

    /**
     * 请求名称: url 路径的最后一段, 去掉扩展名
     */
    public static String getRequestName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        // The dot must come after the first character, so ".json" stays ".json" rather than
        // becoming empty.
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
