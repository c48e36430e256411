/*
 * Base for GET clients: requestGet appends query params, records the request in a static
 * per-requestCode run list, adds version, timestamp and signature params, arms a 5-second timeout
 * and then either sends the request with the host swapped for an HttpDns IP or, in offline mode,
 * posts a delayed message. Responses come back through JsonResponseHandler, which cancels the
 * timeout and calls the abstract onSuccess or onFailureChecked. dispatchResult removes a request
 * from the run list and notifies the static listeners registered for its requestCode. The run list
 * and listeners are static and so shared by every instance, while currentUrl tracks only this
 * instance's latest request.
 */
package bririnor.isentech.com.bririnor.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import bririnor.isentech.com.bririnor.MyApplication;
import bririnor.isentech.com.bririnor.crypto.SignUtil;
import bririnor.isentech.com.bririnor.entry.ResultParams;
import bririnor.isentech.com.bririnor.util.AppLog;

public abstract class BaseAsyncHttpClient {
    private final String logTag = "BaseAsyncHttpClient";
    protected final String runListTag = "runlist";

    protected boolean debug = true;
    private boolean offlineMode = false;
    //是否允许并发请求 false表示只允许同类请求1个请求独占一个连接
    protected boolean allowConcurrent = true;


    /**
     * onTimeout fires after this delay unless a response or failure callback removes the message
     * first; it is shorter than the 15-second client timeouts set in createClient.
     */
    protected final int requestTimeout = 5*1000;
    /**
     * Message code for the timeout; TimeoutHandler and JsonResponseHandler both read it, so it
     * must stay distinct from delayedWhat.
     */
    final int timeoutWhat = 5;
    private final int delayedWhat = 6;                //延迟发送实际请求

    /**
     * Built in the constructor through Android's no-argument Handler, so the client must be
     * created on a thread that has a Looper.
     */
    Handler timeoutHandler;
    /**
     * Signed URL of this instance's most recent request; removeFromRunList strips it back to the
     * run-list key and the response handler logs it.
     */
    String currentUrl = "";
    private final int connectTimeoutMs = 60 * 1000;
    private final int responseTimeoutMs = 60 * 1000;

    /**
     * Shared by all instances and created on the first resolveHostToIp call.
     */
    private static HttpDnsService httpDns;

    /**
     * Cached across instances by getVersionName and appended to every signed URL.
     */
    private static String versionName = "";
    private static int versionCode = 0;

    /**
     * Wait before the offline-mode message for a request is posted.
     */
    private int offlineDelay = 4 * 1000;


    private BaseJsonHttpResponseHandler<JSONObject> responseHandler;

    public BaseAsyncHttpClient() {
        timeoutHandler = new TimeoutHandler(this);
        responseHandler = new JsonResponseHandler(this);
    }





    /**
     * Each call builds a new client with 15-second connect and response timeouts and up to 3
     * retries 800 ms apart.
     */
    protected AsyncHttpClient createClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(15 * 1000);
        client.setResponseTimeout(15 * 1000);
        client.setMaxRetriesAndTimeout(3, 800);
        return client;
    }


    protected String buildSignedUrl(Context context, String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?");

        sb.append("isApple").append("=").append(0);
        if (TextUtils.isEmpty(versionName)) {
            getVersionName(context);
        }
        sb.append("&").append("ver_name").append("=").append(versionName);
        sb.append("&").append("ver_value").append("=").append(versionCode);

        long time = System.currentTimeMillis();
        if (time > 0) {
            sb.append("&").append("timestamp").append("=").append(time);
            try {
                String signnature = SignUtil.sign(String.valueOf(time));
                sb.append("&").append("signnature").append("=").append(signnature);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }


    protected String appendParams(String url, HashMap<String, String> map) {
        if (map == null || map.size() == 0) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);

        if (!url.contains("?"))
            sb.append("?");
        else if (!url.endsWith("&"))
            sb.append("&");

        Set<String> keys = map.keySet();
        for (String key : keys) {
            sb.append(key).append("=").append(map.get(key)).append("&");
        }

        String str = sb.toString();
        if (str.endsWith("&")) {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }

    /**
     * The run-list entry is the URL with params but before signing, which is what stripParams
     * later rebuilds from currentUrl; duplicates are only refused when allowConcurrent is false.
     */
    protected void requestGet(Context context, int requestCode, AsyncHttpClient client, String url, HashMap<String, String> params, boolean asynMode) {
        url = appendParams(url, params);

        if (!canStart(requestCode, url)) {
            if (debug)
                Log.v(runListTag, requestCode + "  isRUnning");
            return;
        } else {
            if (debug)
                Log.v(runListTag, requestCode + "  goto Runing");
            // Added before signing; the early returns below do not remove it themselves.
            addToRunList(url, requestCode);
        }
        String realUrl;
        try {
            realUrl = buildSignedUrl(context, url);
            if(realUrl == null){
                onFailureChecked(9997, null, new Throwable("out of date, uid =null"), "out of date, uid =null", null, true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (debug)
                Log.e(logTag, e.getMessage());
            onFailureChecked(99998, null, new Throwable("HTTP_REQUEST_ERROR"), "HTTP_REQUEST_ERROR", null, true);
            return;
        }
        // Set before sending so the response handler's logs and removeFromRunList see this
        // request's URL.
        currentUrl = realUrl;
        if (debug)
            Log.w(logTag, requestCode + "-" + System.currentTimeMillis() + ",doGet.url = " + realUrl);

        // Armed in both modes; JsonResponseHandler removes it when the request succeeds or fails.
        timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, requestTimeout);
        if (offlineMode) {
            Message message = new Message();
            message.what = delayedWhat;
            message.obj = realUrl;
            // Offline mode skips the network and posts the signed URL under delayedWhat after
            // offlineDelay.
            timeoutHandler.sendMessageDelayed(message, offlineDelay);
        } else {
            // Only the URL handed to the client carries the IP; currentUrl keeps the host name.
            client.get(context, resolveHostToIp(realUrl), responseHandler);
        }


    }

    private String resolveHostToIp(String url) {
        if (httpDns == null) {
            // Uses the application instance, not the caller's context.
            initHttpDns(MyApplication.getInstance());
        }
        try {
            URL anUrl = new URL(url);
            String ip = httpDns.getIpByHostAsync(anUrl.getHost());
            if (debug)
                Log.w(logTag, "httpDnsParse ip = " + ip);
            if (!TextUtils.isEmpty(ip)) {
                url = url.replace(anUrl.getHost(), ip);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AppLog.warn(logTag, "httpDnsParse url = " + url);
        }


        return url;
    }

    /**
     * True whenever allowConcurrent is set; otherwise false when the same URL is already listed
     * for this requestCode.
     */
    protected boolean canStart(int requestCode, String url) {
        return allowConcurrent || !isRunning(logTag, requestCode, url);
    }

    /**
     * Maps requestCode to the unsigned URLs of started requests; requestGet adds,
     * removeFromRunList removes, and isRunning prunes empty lists and nulls the map once nothing
     * is left.
     */
    public static SparseArray<ArrayList<String>> runList;

    /**
     * CopyOnWriteArrayList lets dispatchResult keep iterating while a listener removes itself
     * inside onResult.
     */
    protected static SparseArray<CopyOnWriteArrayList<HttpResultListener>> listeners;

    /**
     * Null listeners are ignored and a listener is added at most once per requestCode.
     */
    public static synchronized void addListener(int requestCode, HttpResultListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new SparseArray<CopyOnWriteArrayList<HttpResultListener>>();
            }
            if (listeners.get(requestCode) == null) {
                CopyOnWriteArrayList<HttpResultListener> list = new CopyOnWriteArrayList<HttpResultListener>();
                listeners.put(requestCode, list);
            }
            if (!listeners.get(requestCode).contains(listener))
                listeners.get(requestCode).add(listener);
        }
    }

    /**
     * Drops a code's list once it is empty and nulls the whole map when no codes remain, so
     * addListener must recreate it.
     */
    public static synchronized void removeListener(int requestCode, HttpResultListener listener) {
        if (listeners == null || listeners.get(requestCode) == null) {
            return;
        }
        if (listeners.get(requestCode) != null) {
            if (listeners.get(requestCode).contains(listener)) {
                listeners.get(requestCode).remove(listener);
            }
            if (listeners.get(requestCode).size() == 0) {
                listeners.remove(requestCode);
            }
        }
        if (listeners.size() == 0) {
            listeners.clear();
            listeners = null;
        }

    }


    /**
     * The run-list entry is cleared before notifying, so a listener may start the same request
     * again from onResult; every listener for requestCode gets the same params.
     */
    protected void dispatchResult(int requestCode, ResultParams params) {
        Log.w(logTag, "httpEnd: start " + requestCode);
        removeFromRunList(requestCode);
        if (listeners != null && listeners.get(requestCode) != null) {
            CopyOnWriteArrayList<HttpResultListener> list = listeners.get(requestCode);
            if (debug)
                Log.w(logTag, requestCode + " -size = " + (list == null ? 0 : list.size()));
            for (HttpResultListener listener : list) {
                if (listener != null)
                    listener.onResult(requestCode, params);
            }
        }
        Log.w(logTag, "httpEnd: start end" + requestCode);
    }

    protected void showMessage(String msg) {
        MyApplication.getInstance().showToast(msg);
    }

    /**
     * The same URL can be appended twice when allowConcurrent lets a duplicate start.
     */
    private synchronized void addToRunList(String url, int type) {
        if (runList == null) {
            runList = new SparseArray<ArrayList<String>>();
        }
        ArrayList<String> arr = runList.get(type);
        if (arr == null) {
            arr = new ArrayList<String>();
        }
        arr.add(url);
        runList.put(type, arr);
        if (debug)
            Log.v(runListTag, "addToRunList: " + type + " size =" + arr.size());
    }

    /**
     * currentUrl picks the entry to drop, so this matches this instance's latest request; an empty
     * currentUrl drops every URL for the code, and a single-entry list is removed whatever its
     * URL.
     */
    protected synchronized void removeFromRunList(int requestCode) {

        if (runList == null || runList.get(requestCode) == null)
            return;
        if (TextUtils.isEmpty(currentUrl)) {
            runList.remove(requestCode);
        } else {
            ArrayList<String> list = runList.get(requestCode);
            if (list.size() > 1) {
                String url = stripParams();
                for (String item : list) {
                    if (item.equals(url)) {
                        // The break right after removing stops the for-each before its iterator
                        // can throw ConcurrentModificationException.
                        list.remove(item);
                        break;
                    }
                }
            } else {
                list.clear();
                list = null;
                runList.remove(requestCode);
            }
            if (debug)
                Log.v(runListTag, "removeRunList " + requestCode + " size =" + (list == null ? "null" : list.size()));
        }
    }

    private String stripParams() {
        if (currentUrl == null) {
            return null;
        }
        int point = currentUrl.indexOf("isApple");
        if ((point = point - 1) >= 1) {
            return currentUrl.substring(0, point);
        } else {
            return currentUrl;
        }
    }

    /**
     * Compares url exactly with each listed URL for type, removing an empty list and nulling
     * runList along the way when nothing is left.
     */
    protected boolean isRunning(String aClass, int type, String url) {
        if (runList == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (runList.size() == 0) {
            runList = null;
            return false;
        }
        if (runList.get(type) != null) {
            ArrayList<String> arr = runList.get(type);
            if (arr == null) {
                return false;
            } else if (arr.size() == 0) {
                runList.remove(type);
                if (runList.size() == 0) {
                    runList = null;
                }
                return false;
            }
            if (debug)
                Log.d(runListTag, "isRunning " + type + " size = " + arr.size());
            for (String item : arr) {
                if (url.equals(item)) {
                    //已经存在
                    if (debug)
                        Log.v(runListTag, "equal: " + item);
                    return true;
                } else {
                    if (debug) {
                        Log.d(runListTag, "isRunning1: " + item);
                        Log.d(runListTag, "isRunning2: " + url);
                    }
                }

            }
        }
        return false;

    }


    protected abstract void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response);

    protected abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, JSONObject errorResponseJson);

    protected abstract void onFailureChecked(int statusCode, Header[] headers, Throwable throwable, String errorResponse, JSONObject errorResponseJson, boolean checked);

    protected abstract void onTimeout();


    /**
     * Pre-resolves the listed hosts and enables expired cached IPs to be returned by
     * getIpByHostAsync.
     */
    private static void initHttpDns(Context context) {
        httpDns = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
        final ArrayList<String> hostList = new ArrayList<>(Arrays.asList("http://s.adserver.example", "http://adv.adserver.example:9080"));
        httpDns.setPreResolveHosts(hostList);
        httpDns.setExpiredIPEnabled(true);
    }

    /**
     * Reloads from PackageManager while the cached name is empty or at most 3 characters, so a
     * name like 1.0 is re-read on every call; a failed lookup leaves both fields unchanged.
     */
    public String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName) || versionName.length() <= 3) {

            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    versionCode = info.versionCode;
                    versionName = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }


    /**
     * Always returns true; the one negative status only logs a parse error, 1000 and -1000 toast a
     * server error, and any other status toasts a generic failure with the request name.
     */
    public boolean handleError(String url, int requestCode, int status) {
        String name = MyApplication.getRequestName(url);
        if (status == -2147483644) {
            AppLog.error(logTag, name + "(解析数据发生错误) ");
        } else if (status == 1000 || status == -1000) {
            showMessage(name + ",status:" + status + ",服务器错误");
        } else {
            showMessage("请求失败" + name + ",status:" + status);
        }
        return true;
    }
}
