/*
 * Callback receiving the action string of each broadcast UsbReciver gets.
 */
package bririnor.isentech.com.bririnor.reciver;

public interface UsbActionListener {
    void onUsbAction(String action);
}
