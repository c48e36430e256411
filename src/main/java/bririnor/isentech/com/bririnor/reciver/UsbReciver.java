/*
 * Forwards the action of every broadcast it receives to listeners kept in one static list, so
 * listeners registered through the static methods are shared by all receiver instances.
 */
package bririnor.isentech.com.bririnor.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class UsbReciver extends BroadcastReceiver {

    /**
     * Stays null until the first add, which notifyListeners checks before looping.
     */
    private static ArrayList<UsbActionListener> listeners;

    public UsbReciver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("UsbReciver", "UsbReciver: " + action);
        // A null action is passed on unchanged.
        notifyListeners(action);

    }


    private void notifyListeners(String action) {
        if (listeners != null) {
            for (UsbActionListener listener : listeners) {
                listener.onUsbAction(action);
            }
        }
    }


    public static void addListener(UsbActionListener listener) {
        if (listener != null) {
            if (listeners == null)
                listeners = new ArrayList<>();

            // Duplicates are skipped, so each listener is called once per broadcast.
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    /**
     * Does nothing when no list exists yet or the listener was never added.
     */
    public static void removeListener(UsbActionListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
