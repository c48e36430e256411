/*
 * Handles the two buttons of the download-complete dialog: confirm installs the finished file, and
 * cancel deletes it and asks the downloader to fetch the URL again.
 */
package bririnor.isentech.com.bririnor.util;

import android.app.Activity;

import java.io.File;

import bririnor.isentech.com.bririnor.activity.DialogCallback;

//下载完成对话框的回调
class CompleteDialogListener implements DialogCallback {
    final Downloader downloader;
    final String fileName;
    final Activity activity;
    final String url;
    final boolean isForceVisible;

    CompleteDialogListener(Downloader downloader, String fileName, Activity activity, String urlStr, boolean isForceVisible) {
        this.downloader = downloader;
        this.fileName = fileName;
        this.activity = activity;
        this.url = urlStr;
        this.isForceVisible = isForceVisible;
    }

    @Override
    public void onConfirm() {
        downloader.installApk(fileName, activity, "completeDialog - positiveAction");
    }

    @Override
    public void onCancel() {
        final File local = new File(downloader.downloadDir, fileName);
        if (local.exists()) {
            local.delete();
        }
        // With the finished file gone, download() moves on to its partial-file check and, when no
        // recent temp file is found, starts a fresh thread.
        downloader.download(url, activity, isForceVisible, true);
    }
}
