/*
 * Worker thread that fetches one URL into a temp file in the manager's download directory,
 * resuming from startOffset with an HTTP Range request. Each chunk written sends a progress
 * message to the manager's handler. Finish, pause or failure is reported through sendStateMessage
 * with the total size and the bytes written. pause() only sets a volatile flag that the copy loop
 * checks after each chunk, so the thread stops at a buffer boundary.
 */
package bririnor.isentech.com.bririnor.util;

import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    final Downloader manager;
    String url;
    /**
     * Byte position to resume from; it is reset to 0 when the server answers 200 instead of
     * honouring the range.
     */
    long startOffset;
    /**
     * Volatile because pause() writes it from another thread while run() polls it.
     */
    volatile int state = STATE_IDLE;
    long contentLength;
    long downloadedBytes;

    public DownloadThread(Downloader manager, String url) {
        this.manager = manager;
    }

    public void pause() {
        state = STATE_PAUSED;
    }

    public void run() {
        InputStream input = null;
        HttpURLConnection connection = null;
        RandomAccessFile output = null;
        try {
            String fileName = manager.getTempFileName(url);
            downloadedBytes = startOffset;
            if (manager.debug) {
                Log.e(TAG, "start:" + startOffset + ",completet:" + downloadedBytes);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("GET");
            // Requests everything from startOffset onward; a 206 answer carries only the remaining
            // bytes.
            connection.setRequestProperty("Range", "bytes=" + startOffset + "-");
            connection.connect();
            state = STATE_CONNECTED;
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) downloadedBytes = startOffset = 0;//服务端未按Range续传,从头写入
            contentLength = connection.getContentLength();
            if (manager.debug) {
                Log.e(TAG, "end:" + contentLength);

            }
            File file = new File(manager.downloadDir, fileName);
            // "rwd" mode writes content synchronously to the device, and seek places new bytes
            // after the part already saved.
            output = new RandomAccessFile(file, "rwd");
            output.seek(startOffset);
            input = connection.getInputStream();
            byte[] buffer = new byte[4 * 1024];
            while (true) {
                int bytesRead = input.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
                downloadedBytes += bytesRead;
                Message msg = new Message();
                msg.what = STATE_CONNECTED;
                msg.obj = url;
                manager.handler.sendMessage(msg);
                // Checked only after a chunk has been written and reported, so a pause takes
                // effect at most one 4 KB buffer late.
                if (state == STATE_PAUSED) {
                    if (manager.debug) {
                        Log.e(TAG, "pause:");

                    }
                    // The total is contentLength plus startOffset because a ranged response
                    // reports only the remaining length; for example, 400 more bytes from offset
                    // 600 gives 1000.
                    manager.sendStateMessage(state, url, contentLength + startOffset, downloadedBytes);
                    try {
                        if (input != null) input.close();
                        if (output != null) output.close();
                        if (connection != null) connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            state = STATE_FINISH;
            manager.sendStateMessage(state, url, contentLength + startOffset, downloadedBytes);
        } catch (Exception e) {
            state = STATE_ERROR;
            manager.sendStateMessage(state, url, contentLength + startOffset, downloadedBytes);
            e.printStackTrace();
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
                if (connection != null) connection.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "fail:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public static final int STATE_IDLE = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_FINISH = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_PAUSED = 6;

    static final String TAG = "Downloader";
}
