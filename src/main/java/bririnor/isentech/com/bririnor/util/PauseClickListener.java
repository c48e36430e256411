/*
 * Click handler that pauses the download for one file name through its Downloader, then dismisses
 * that Downloader's progress dialog.
 */
package bririnor.isentech.com.bririnor.util;

import android.view.View;

class PauseClickListener implements View.OnClickListener {
    final Downloader downloader;
    final String fileName;

    PauseClickListener(Downloader downloader, String fileName) {
        this.downloader = downloader;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        downloader.pause(fileName);
        downloader.progressDialog.dismiss();
    }
}
