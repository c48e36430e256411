package bririnor.isentech.com.bririnor.activity;

/**
 * Callback receiving a status code and message through onStatus.
 */
public interface UsbDataListener {
    void onStatus(int what,String message);
}
