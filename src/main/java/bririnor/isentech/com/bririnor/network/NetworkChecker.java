/*
 * Checks connectivity by pinging one of three public hosts as soon as it is constructed; results
 * arrive as message codes through NetworkCheckHandler, which calls onNetworkAvailable (empty by
 * default) or onNetworkFailure (shows the app's network-unavailable notice). Subclasses can
 * override either callback.
 */
package bririnor.isentech.com.bririnor.network;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import bririnor.isentech.com.bririnor.MyApplication;

public abstract class NetworkChecker {
    boolean enabled = true;
    static final int MSG_INTERRUPTED = Integer.MAX_VALUE - 1;
    static final int MSG_IO_ERROR = Integer.MAX_VALUE - 2;
    static final int MSG_REPLIED = Integer.MAX_VALUE - 3;
    static final int MSG_NO_REPLY = Integer.MAX_VALUE - 4;

    Handler handler;
    private final String[] hosts = new String[]{"wap.baidu.com", "weibo.com", "www.qq.com"};
    private final int pingCount = 3;//ping 请求包的个数
    private final int pingSize = 3;//数据包的大小
    private final int pingInterval = 1;//ping包发送时间间隔
    private final String countOption = " -c 3 ";//ping 请求包的个数
    private final String sizeOption = " -s 3 ";//数据包的大小
    private final String intervalOption = " -i 1 ";//ping包发送时间间隔

    public NetworkChecker(Context context) {
        // Created before the ping starts, on the constructing thread, which therefore needs a
        // Looper.
        handler = new NetworkCheckHandler(this);
        startPing(context);

    }


    public void onNetworkAvailable() {

    }

    public void onNetworkFailure() {
        MyApplication.getInstance().showNetworkUnavailable();
    }


    public void startPing(Context context) {
        // Host index is elapsedRealtime modulo 3, e.g. 1000001 ms gives index 2, the third host;
        // the command then reads ping -c 3  -i 1  -s 3 followed by that host.
        String host = hosts[(int) ((SystemClock.elapsedRealtime() % hosts.length))];

        String cmd = "ping" + countOption + intervalOption + sizeOption + host;
        PingThread pingThread = new PingThread(this, host, cmd);
        pingThread.start();

    }

}
