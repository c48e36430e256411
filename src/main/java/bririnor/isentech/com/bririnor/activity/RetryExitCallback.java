package bririnor.isentech.com.bririnor.activity;

class RetryExitCallback implements DialogCallback {
    final BaseAdActivity activity;
    final String message;
    final boolean exitOnDismiss;

    RetryExitCallback(BaseAdActivity activity, String message, boolean exitOnDismiss) {
        this.activity = activity;
        this.message = message;
        this.exitOnDismiss = exitOnDismiss;
    }


    @Override
    public void onConfirm() {
        activity.checkUpdate(message, exitOnDismiss);
    }

    @Override
    public void onCancel() {
        activity.updateDialog.dismiss();
        if (exitOnDismiss) {
            System.exit(0);
        }
    }
}
