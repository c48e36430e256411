/*
 * Handles the partial-download dialog: confirm resumes from the existing temp file, and cancel
 * discards it and restarts.
 */
package bririnor.isentech.com.bririnor.util;

import android.app.Activity;

import java.io.File;

import bririnor.isentech.com.bririnor.activity.DialogCallback;

class ResumeDialogListener implements DialogCallback {
    final Downloader downloader;
    final Activity activity;
    final String url;
    final boolean isForceVisible;
    final String fileName;

    ResumeDialogListener(Downloader downloader, Activity activity, String urlStr, boolean isForceVisible, String fileName) {
        this.downloader = downloader;
        this.activity = activity;
        this.url = urlStr;
        this.isForceVisible = isForceVisible;
        this.fileName = fileName;
    }

    @Override
    public void onConfirm() {
        // false makes startDownloadThread keep the temp file and use its length as the start
        // offset.
        downloader.startDownloadThread(activity, url, isForceVisible, false);
    }

    @Override
    public void onCancel() {
        final File local = new File(downloader.downloadDir, fileName);
        if (local.exists()) {
            local.delete();
        }
        // true makes startDownloadThread also delete the temp file, so the new thread starts at
        // offset zero.
        downloader.startDownloadThread(activity, url, isForceVisible, true);
    }
}
