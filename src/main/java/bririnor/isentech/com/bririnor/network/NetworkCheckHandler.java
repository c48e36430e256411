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
            case 2147483643:
            case 2147483645:
            case 2147483646:
                //onNetworkFailure
                checker.onNetworkFailure();
                break;
            case 2147483644:
                //onNetworkAvailable
                checker.onNetworkAvailable();
                break;
            default:
                checker.onNetworkAvailable();
        }

    }
}
