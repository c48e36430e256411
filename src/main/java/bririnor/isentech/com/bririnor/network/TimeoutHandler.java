/*
 * Calls the client's onTimeout when the delayed timeout message from requestGet arrives on the
 * Looper of the thread that created the client; other message codes do nothing here.
 */
package bririnor.isentech.com.bririnor.network;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final BaseAsyncHttpClient client;

    TimeoutHandler(BaseAsyncHttpClient aClient) {
        client = aClient;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == client.timeoutWhat) {
            client.onTimeout();
        }
    }
}
