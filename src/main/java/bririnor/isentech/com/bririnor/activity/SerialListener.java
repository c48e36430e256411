/*
 * Moves the serial I/O manager's callbacks from its worker thread onto UsbOperationUtil's handler.
 * Each callback wraps its payload in a Message tagged with the data code or the error code, so the
 * work happens on the handler's thread.
 */
package bririnor.isentech.com.bririnor.activity;

import android.os.Message;

import com.hoho.android.usbserial.util.SerialInputOutputManager;
import bririnor.isentech.com.bririnor.util.AppLog;

class SerialListener implements SerialInputOutputManager.Listener {
    final UsbOperationUtil operation;
    SerialListener(UsbOperationUtil operation){
        this.operation = operation;
    }
    @Override
    public void onRunError(Exception e) {
        AppLog.debug("UsbOperationUtil","Runner stopped: " + e.getMessage());
        Message message = new Message();
        message.what = operation.errorWhat;
        message.obj = e;
        operation.handler.sendMessage(message);
    }

    @Override
    public void onNewData(byte[] bytes) {
        // Decoding with the default charset is only for the log; the raw bytes are what get
        // posted.
        AppLog.debug("UsbOperationUtil","Runner onNewData: " + new String(bytes));
        Message message = new Message();
        message.obj = bytes;
        message.what = operation.dataWhat;
        operation.handler.sendMessage(message);
    }

}
