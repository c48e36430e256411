/*
 * Holds the details of a failed request until NetworkChecker reports whether a connection exists,
 * then routes the failure to the owning client. With no network it calls the client's onFailure.
 * With a network it calls onFailureChecked with checked false, which in CheckVersionClient lets
 * the request-error message appear when needLoading is set. The fields are set once in the
 * constructor and passed on unchanged.
 */
package bririnor.isentech.com.bririnor.network;

import android.content.Context;
import android.util.Log;

import org.apache.http.Header;
import org.json.JSONObject;

class NetworkRetryTask extends NetworkChecker {
    final JsonResponseHandler owner;
    final Header[] headers;
    final String errorResponse;
    final JSONObject errorResponseJson;
    final Throwable throwable;
    final int statusCode;

    NetworkRetryTask(JsonResponseHandler aOwner, Context context, int aStatusCode, Header[] aHeaders, Throwable aThrowable, String aErrorResponse, JSONObject aErrorResponseJson) {
        super(context);
        owner = aOwner;
        statusCode = aStatusCode;
        headers = aHeaders;
        throwable = aThrowable;
        errorResponse = aErrorResponse;
        errorResponseJson = aErrorResponseJson;

    }

    /**
     * Called when no network is found; the client's onFailure runs before the optional debug log.
     */
    @Override
    public void onNetworkFailure() {
        owner.client.onFailure(statusCode, headers, throwable, errorResponse, errorResponseJson);
        if (owner.client.debug)
            Log.v("BaseAsyncHttpClient", "-->fail onNetworkFailure.statusCode = " + statusCode + " ,url =" + owner.client.currentUrl + ", " + errorResponse);

    }

    /**
     * Called when the network is up, so the stored status and response go through onFailureChecked
     * instead.
     */
    @Override
    public void onNetworkAvailable() {
        if (owner.client.debug)
            Log.v("BaseAsyncHttpClient", "-->fail onNetworkAvailable.statusCode = " + statusCode + " ,url =" + owner.client.currentUrl + ", " + errorResponse);

        owner.client.onFailureChecked(statusCode, headers, throwable, errorResponse, errorResponseJson, false);
    }

}
