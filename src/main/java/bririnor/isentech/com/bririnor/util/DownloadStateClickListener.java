/*
 * Handles clicks on the state button in the progress dialog, either pausing a running download or
 * restarting or installing it.
 */
package bririnor.isentech.com.bririnor.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import bririnor.isentech.com.bririnor.R;

class DownloadStateClickListener implements View.OnClickListener {
    final Downloader downloader;
    /**
     * Holds the key that showProgressDialog received, which startDownloadThread passes as the URL,
     * so it serves as both a thread-map key and a download() argument.
     */
    final String fileName;
    final Activity activity;
    final boolean isForceVisible;

    DownloadStateClickListener(Downloader downloader, String fileName, Activity activity,
                               boolean isForceVisible) {
        this.downloader = downloader;
        this.fileName = fileName;
        this.activity = activity;
        this.isForceVisible = isForceVisible;
    }

    @Override
    public void onClick(View clickView) {
        if (downloader.debug) Log.e("Downloader", "downStateTextView click");
        if (downloader.isDownloading(fileName)) {
            if (downloader.debug) Log.e("Downloader", "downStateTextView click - ing");
            downloader.stateText.setText(R.string.goonDownload);
            downloader.pause(fileName);
        } else {
            // download() returns null for an empty key or when it starts a new thread, an empty
            // string while a thread is connected, and a file path when it opened a confirm dialog
            // instead.
            String downloadResult = downloader.download(fileName, activity, isForceVisible, false);//下载监听
            if (TextUtils.isEmpty(downloadResult)) {
                if (downloader.debug) Log.e("Downloader", "downStateTextView click - fail ");
                downloader.stateText.setText(R.string.pauseDownload);
            } else {
                String statu = downloader.stateText.getText().toString();
                // The installer is launched only when the label currently reads the install
                // string.
                if (statu.equals(downloader.stateText.getContext().getString(R.string.install)) == true) {
                    if (downloader.debug) Log.e("Downloader", "downStateTextView click - complete ");
                    downloader.installApk(downloader.getFileName(fileName), activity, "downStateTextView onCLick  && text = install ");
                }

            }
        }
    }
}
