/*
 * Keeps one USB serial driver open at a time at 115200 baud, 8 data bits, 1 stop bit, and runs a
 * SerialInputOutputManager on a single-thread executor to read from and write to it. Outgoing
 * commands are UTF-8 encoded and written asynchronously. Incoming bytes pass through
 * SerialListener and UsbMessageHandler back to handleData, which classifies each reply by its
 * prefix and sends a code and the text to the static listener list. getInstance closes the old
 * driver and shuts down its executor before it builds an instance for a different driver.
 */
package bririnor.isentech.com.bririnor.activity;

import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.util.SerialInputOutputManager;
import bririnor.isentech.com.bririnor.MyApplication;
import bririnor.isentech.com.bririnor.util.AppLog;

public class UsbOperationUtil {

    private final String tag="UsbOperationUtil";
    private  final boolean enabled = true;
    private static UsbSerialDriver driver;

    private static UsbOperationUtil instance = null;
    public static UsbOperationUtil getInstance(UsbSerialDriver device){

        // Rebuilt when no driver is cached (also after a failed open cleared it), when there is no
        // instance, or when a different driver object is passed; the check is repeated under the
        // class lock.
        if(driver==null||instance==null||driver!=device){
            synchronized (UsbOperationUtil.class){
                if(driver==null||instance==null||driver!=device){
                    if(instance!=null){
                        //只一个任务; 需关闭已开启驱动;
                        instance.closeDriver(driver);
                        // shutdown accepts no new tasks; closeDriver has already asked the running
                        // manager to stop.
                        instance.executor.shutdown();
                    }
                    instance = new UsbOperationUtil(device);
                }
            }
        }
        return instance;
    }

    private UsbOperationUtil(UsbSerialDriver device){
        // Cached before opening so that openDriver can clear it if the open fails.
        driver = device;
        openDriver(device);
    }

    private SerialInputOutputManager ioManager;
    /**
     * Message codes shared with SerialListener and UsbMessageHandler.
     */
    final int dataWhat = 1,errorWhat = 11;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SerialInputOutputManager.Listener serialListener = new SerialListener(this);
    /**
     * Uses the default Handler constructor, so it is bound to the looper of the thread that
     * creates this instance.
     */
    Handler handler =new UsbMessageHandler(this);
    /**
     * 启动 IO manager
     */
    public void startIo(UsbSerialDriver driver) {
        if(driver != null) {
            AppLog.info(tag,"Starting io manager ..");
            // A new manager for each start; the single-thread executor only begins it after the
            // previous run has returned.
            ioManager = new SerialInputOutputManager(driver, serialListener);
            executor.submit(ioManager);
        }
    }

    /**
     * 停止 IO manager
     */
    public void stopIo() {
        if(ioManager != null) {
            AppLog.info(tag,"Stopping io manager ..");
            ioManager.stop();
            ioManager = null;
        }
    }
    /**
     * 开启串口 输入输出 IO服务;
     * @param driver USB Device
     *
     * @return true 支持
     */
    public boolean openDriver(UsbSerialDriver driver) {
        AppLog.info(tag,"openDriver ..");
        boolean canSupport = false ;
        if (driver == null) {
            showToast("未检测到设备");
        } else {
            try {
                driver.open();
                // Parity 0 means no parity.
                driver.setParameters(115200, 8, 1, 0);
                canSupport=true;
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.error(tag, "Error setting up device: " + e.getMessage());
                try {
                    driver.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // On success the IO manager is restarted through onDeviceStateChange; on failure the
            // user sees a toast.
            if(!canSupport) {
                showToast("设备打开失败");
                UsbOperationUtil.driver = null;//未打开的驱动不缓存, 下次获取时重新打开
            } else onDeviceStateChange(driver);
        }
        return  canSupport;
    }
    /**
     * 重启 IO manager;
     * @param driver
     */
    public void  onDeviceStateChange(UsbSerialDriver driver) {
        if(driver != null) {
            AppLog.info(tag,"monDeviceStateChange ..");
            stopIo();
            startIo(driver);
        }
    }
    /**
     * 关闭驱动并释放连接;
     * @param driver
     */
    public void closeDriver(UsbSerialDriver driver) {
        AppLog.info(tag,"closeDriver ..");
        if(driver!=null){
            stopIo();
            try {
                driver.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 发送 g 指令;
     * @param mDevice
     */
    public void sendGet(UsbSerialDriver mDevice) {
        String data = "g\r\n";
        writeData(data);
    }

    /**
     * 发送 check 指令;
     * @param mDevice
     */
    public void sendCheck(UsbSerialDriver mDevice) {
        String data = "check\r\n";
        writeData(data);
    }

    /**
     * 发送数据;
     *
     */
    public void send(String str) {
        writeData(str);
    }

    public void setPower(boolean b) {
        // Replies starting with openok map to 3 and closeok to 4 in classifyResponse; an echoed
        // open or close line maps to 6.
        String data = b?"open\r\n":"close\r\n";
        writeData(data);
    }

    /**
     * 写入数据;
     * @param str
     */
    private void writeData(  String str ){
        // With no cached driver the write is dropped without notice; with a driver but no running
        // IO manager, listeners get -1 instead.
        if(driver==null)return;
        AppLog.verbose(tag,"setData: "+ str);

        byte[] bytes = null;
        try {
            bytes=str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes=str.getBytes();
        }

        if(ioManager!=null){
            AppLog.verbose(tag,"setData:    mSerialIoManager.writeAsync");
            ioManager.writeAsync(bytes);
        }else {
            AppLog.verbose(tag,"setData faile :    mSerialIoManager. null");
            notifyListeners(-1,"驱动未获取到");
        }
    }

    /**
     * 处理消息体
     * @param object
     */
    void handleData(Object object) {

        if(object!=null){
            // Data messages from SerialListener carry a byte[].
            byte[] bytes = (byte[]) object;
            String str= new String(bytes);
            int code = classifyResponse(str);
            AppLog.verbose(tag,"USB operation handle : "+str);
            notifyListeners(code,str);
        }
    }

    /**
     * 根据返回内容区分消息类型; 无法识别返回 -1;
     * @param str
     * @return
     */
    private int classifyResponse( String str ){
        // Prefixes are tested in order and the first match wins: "g,12" gives 2, "openok" gives 3,
        // and "xyz" or an empty string gives -1.
        int code = 1;
        if(str==null||str.length()<1){
            code = -1;
        }else if(str.startsWith("s")) {
            code = 1;
        }else  if(str.startsWith("g")) {
            code = 2;
        }else if(str.startsWith("openok")){
            code = 3;
        }else if(str.startsWith("closeok")){
            code = 4;
        }else if(str.startsWith("ver") ){
            code = 5;
        }else if(str.startsWith("restore")||str.startsWith("open\r\n")|| str.startsWith("close\r\n")){
            code = 6;
        }else{
            code = -1;
        }
        return code;
    }

     final void notifyListeners(int what , String msg){
        // Runs on the caller's thread, which is the handler's thread for replies and errors; with
        // no listeners only a toast is shown.
        if(listeners==null|| listeners.size()==0){
            showToast("没有广播对象");
            return;
        }
        for (UsbDataListener listener : listeners) {
            listener.onStatus(what,msg);
        }
    }
    /**
     * Static, so registrations survive when getInstance replaces the instance; addListener creates
     * it lazily and skips duplicates.
     */
    private static  ArrayList<UsbDataListener> listeners ;
    public synchronized static void addListener(UsbDataListener listener) {
        if(listener!=null){
            if(listeners==null) listeners = new ArrayList<>();
            if(!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    public static synchronized void removeListener(UsbDataListener listener) {
        if(listeners!=null && listeners.contains(listener))
            listeners.remove(listener);
    }



    public void showToast(String str) {
        // Uses the application context from MyApplication, so no activity is needed.
        Toast.makeText(MyApplication.getContext(), str, Toast.LENGTH_SHORT).show();
    }

}
