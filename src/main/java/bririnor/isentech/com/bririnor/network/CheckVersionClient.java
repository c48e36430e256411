/*
 * Asks a server for the app's update status with a GET request and turns the JSON reply, or the
 * failure, into a ResultParams object. That object is passed to the listener registered under the
 * same request code. checkVersion must run first: it creates the shared result and stores
 * needLoading as param 0, which the failure callbacks read to decide whether to show a message to
 * the user. On success the items hold the status, the raw JSON and, for status 1, the extra update
 * fields. Each failure path appends a fixed negative code instead.
 */
package bririnor.isentech.com.bririnor.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import bririnor.isentech.com.bririnor.MyApplication;
import bririnor.isentech.com.bririnor.entry.ResultParams;

public class CheckVersionClient extends BaseAsyncHttpClient {
    private final String url = "http://s.adserver.example/adv/app/update.do";
    private final String tag = "CheckAppVersionHttp";
    private final int requestCode = RequestCodes.CHECK_VERSION;
    private Context context;
    protected ResultParams result;

    public CheckVersionClient(Context context) {
        super();
        this.context = context;
    }

    public AsyncHttpClient getHttpClient() {
        return createClient();
    }

    /**
     * Registers the listener under requestCode, which is the same key dispatchResult uses, so the
     * callbacks below reach this listener.
     */
    public void checkVersion(boolean needLoading, HttpResultListener listener) {
        result = new ResultParams(requestCode);
        result.addParam(needLoading);
        addListener(requestCode, listener);
        allowConcurrent = false;
        super.requestGet(context, requestCode, getHttpClient(), url, null, false);
    }

    @Override
    protected void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {


        try {
            result.setFlag(true);

            // Item order: status at 0, raw JSON at 1; for status 1, oldIsOK at 2, update_url at 3
            // and the optional updateContent at 4. For example,
            // {"status":1,"oldIsOK":0,"update_url":"u"} gives [1, raw, 0, "u"].
            int update_status = response.getInt(ResponseKeys.STATUS);
            result.addItem(update_status);
            result.addItem(rawJsonResponse);
            if (update_status == 1) {
                int oldIsOk = response.getInt("oldIsOK");
                result.addItem(oldIsOk);
                String updateUrl = response.getString("update_url");
                result.addItem(updateUrl);
                if (response.has("updateContent")) {
                    String content = response.getString("updateContent");
                    result.addItem(content);
                }
            } else {
                // Status -1 goes to the listener without handleError; every other status except 1
                // goes through handleError and is still dispatched.
                if (update_status != -1) {
                    handleError(url, requestCode, update_status);
                }
            }
            dispatchResult(requestCode, result);
        } catch (JSONException e) {
            result.setFlag(false);

            // Inserting at index 0 puts the code ahead of items already added before the throw.
            // For example, if oldIsOK is missing, the items become [code, 1, raw].
            result.insertItem(0, -2147483644);
            handleError(url, requestCode, -2147483644);
            dispatchResult(requestCode, result);
            e.printStackTrace();
        }

    }

    @Override
    protected void onFailureChecked(int statusCode, Header[] headers, Throwable throwable, String errorResponse, JSONObject errorResponseJson, boolean checked) {
        result.setFlag(false);
        // If no param is present this defaults to false, so no message is shown.
        boolean needLoading = (result.getParam(0) != null ? (Boolean) result.getParam(0) : false);
        // The request-error message appears only when the failure was not already handled by a
        // network check and the caller asked for loading feedback.
        if (!checked && needLoading) {
            MyApplication.getInstance().showRequestError(statusCode, url, errorResponse);
        }
        result.addItem(-2147483646);
        dispatchResult(requestCode, result);
    }

    @Override
    protected void onTimeout() {
    }

    @Override
    protected void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, JSONObject errorResponseJson) {
        // The same default as above: a missing param means no network-unavailable message.
        boolean needLoading = result.getParam(0) != null ? (Boolean) result.getParam(0) : false;
        result.setFlag(false);
        if (needLoading)
            MyApplication.getInstance().showNetworkUnavailable();
        result.addItem(-2147483645);
        dispatchResult(requestCode, result);

    }
}
