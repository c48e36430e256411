/*
 * Runs on the Looper of the thread that built the NetworkChecker and turns ping result codes into
 * its callbacks: the three error codes call onNetworkFailure, a reply calls onNetworkAvailable.
 */
package bririnor.isentech.com.bririnor.network;

import android.os.Handler;
import android.os.Message;

class NetworkCheckHandler extends Handler {
    final NetworkChecker checker;

    NetworkCheckHandler(NetworkChecker aChecker) {
        checker = aChecker;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case NetworkChecker.MSG_NO_REPLY:
            case NetworkChecker.MSG_IO_ERROR:
            case NetworkChecker.MSG_INTERRUPTED:
                //onNetworkFailure
                checker.onNetworkFailure();
                break;
            case NetworkChecker.MSG_REPLIED:
                //onNetworkAvailable
                checker.onNetworkAvailable();
                break;
            // Unknown codes count as network available.
            default:
                checker.onNetworkAvailable();
        }

    }
}
