/*
 * Lets a dialog report whether the user confirmed or cancelled it.
 */
package bririnor.isentech.com.bririnor.activity;

public interface DialogCallback {

    void onConfirm();

    void onCancel();
}
