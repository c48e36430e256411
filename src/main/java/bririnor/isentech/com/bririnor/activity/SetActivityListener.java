/*
 * Dialog callback bound to a SetActivity and a text: confirming passes the text to
 * activity.callPhone, cancelling does nothing.
 */
package bririnor.isentech.com.bririnor.activity;

class SetActivityListener implements DialogCallback {
    final SetActivity activity;
    final String text;

    SetActivityListener(SetActivity activity, String text){
        this.activity =activity;
        this.text =text;
    }

    @Override
    public void onConfirm() {
        activity.callPhone(text);
    }

    @Override
    public void onCancel() {

    }
}
