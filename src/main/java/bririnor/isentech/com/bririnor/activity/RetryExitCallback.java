/*
 * Dialog callback for an update check: confirming reruns activity.checkUpdate with the same url
 * and flag; cancelling dismisses activity.updateDialog and, when exitOnDismiss is set, ends the
 * process with System.exit(0).
 */
package bririnor.isentech.com.bririnor.activity;

class RetryExitCallback implements DialogCallback {
    final BaseAdActivity activity;
    final String url;
    final boolean exitOnDismiss;

    RetryExitCallback(BaseAdActivity activity, String url, boolean exitOnDismiss) {
        this.activity = activity;
        this.url = url;
        this.exitOnDismiss = exitOnDismiss;
    }


    @Override
    public void onConfirm() {
        activity.checkUpdate(url, exitOnDismiss);
    }

    @Override
    public void onCancel() {
        activity.updateDialog.dismiss();
        if (exitOnDismiss) {
            System.exit(0);
        }
    }
}
