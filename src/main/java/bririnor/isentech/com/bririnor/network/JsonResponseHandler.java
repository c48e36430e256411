/*
 * Adapts the async HTTP library's JSON callbacks to one BaseAsyncHttpClient: bodies are parsed
 * into JSONObject, and the success and failure callbacks first cancel the client's pending timeout
 * message, then forward to it. A failure with status 0 and no status key in its JSON goes to
 * NetworkRetryTask instead of the client.
 */
package bririnor.isentech.com.bririnor.network;

import android.util.Log;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import bririnor.isentech.com.bririnor.MyApplication;

class JsonResponseHandler extends BaseJsonHttpResponseHandler<JSONObject> {
    final BaseAsyncHttpClient client;

    JsonResponseHandler(BaseAsyncHttpClient client) {
        this.client = client;
    }

    @Override
    protected JSONObject parseResponse(String responseBody, boolean isFailure) throws JSONException {
        return parseJson(responseBody, isFailure);
    }

    /**
     * new JSONObject throws JSONException for an empty body or one that is not a JSON object.
     */
    protected JSONObject parseJson(String json, boolean isFailure) throws JSONException {
        if (client.debug)
            Log.d("BaseAsyncHttpClient", "time end = " + System.currentTimeMillis());
        return new JSONObject(json);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
        // Removing the timeout message first keeps onTimeout from also firing for a request that
        // answered.
        client.timeoutHandler.removeMessages(client.timeoutWhat);
        if (client.debug)
            Log.v("BaseAsyncHttpClient", "-->onSuccess.statusCode = " + statusCode + " ,url =" + client.currentUrl + " ,rawjsonResponse " + rawJsonResponse);

        client.onSuccess(statusCode, headers, rawJsonResponse, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, JSONObject errorResponseJson) {
        client.timeoutHandler.removeMessages(client.timeoutWhat);
        Log.v("BaseAsyncHttpClient", "-->fail onNetworkFailure.statusCode = " + statusCode + " ,url =" + client.currentUrl + ", " + errorResponse);
        // Status 0 with no parsed status key constructs a NetworkRetryTask that is not kept here;
        // any other failure goes to onFailureChecked with checked false, unlike the true
        // requestGet passes for local errors.
        if (statusCode == 0 && (errorResponseJson == null || !errorResponseJson.has(ResponseKeys.STATUS))) {
            new NetworkRetryTask(this, MyApplication.getInstance(), statusCode, headers, throwable, errorResponse, errorResponseJson);
        } else {
            if (client.debug)
                Log.v("BaseAsyncHttpClient", "-->fail onNetworkFailure.statusCode = " + statusCode + " ,url =" + client.currentUrl + "," + errorResponse);
            client.onFailureChecked(statusCode, headers, throwable, errorResponse, errorResponseJson, false);
        }
    }
}
