/*
 * Passes download state messages on to the Downloader: each message carries a file name in obj and
 * a state code in what.
 */
package bririnor.isentech.com.bririnor.util;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
    final Downloader downloader;

    DownloadHandler(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String fileName = (String) msg.obj;
        DownloadThread downThread = Downloader.downloadThreads.get(fileName);
        // The reported total is startOffset plus contentLength, so 1000 and 4000 give 5000.
        downloader.onDownloadStateChanged(msg.what, fileName, downThread.startOffset + downThread.contentLength,
                downThread.downloadedBytes);
    }
}
