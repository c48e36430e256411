/*
 * Routes messages posted by SerialListener by their what code: data payloads go to
 * UsbOperationUtil.handleData, and errors are sent to listeners as status -1 with the exception's
 * text.
 */
package bririnor.isentech.com.bririnor.activity;

import android.os.Handler;
import android.os.Message;

import bririnor.isentech.com.bririnor.util.AppLog;

class UsbMessageHandler extends Handler {
    final UsbOperationUtil operation;

    UsbMessageHandler(UsbOperationUtil operation) {
        this.operation = operation;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLog.verbose("UsbOperationUtil","handleMessage: what="+msg.what);
        super.handleMessage(msg);
        if(msg.what == operation.dataWhat) {
            operation.handleData(msg.obj);
        }else if(msg.what == operation.errorWhat){
            Exception exception = (Exception) msg.obj;
            // A message with no exception gets fixed text instead of failing on null.
            String msgStr = exception == null ? "null exception"
                    : (exception.getLocalizedMessage()+"\n"+(exception.getMessage()));
            operation.notifyListeners(-1,msgStr);
        }
    }
}
