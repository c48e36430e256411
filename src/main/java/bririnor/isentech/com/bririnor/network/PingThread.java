/*
 * Runs a ping in the background and turns its outcome into a message for the NetworkChecker's
 * handler. run() starts the stored shell command, writes a ping line and an exit line to its
 * standard input, waits for the process to end, then reads only the first output line. Any output
 * counts as a reply and an empty line as no reply. An interruption or I/O failure sends its own
 * message instead, and the finally block always releases the streams and the process.
 */
package bririnor.isentech.com.bririnor.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用ping检测网络是否能连接到服务端
 */
class PingThread extends Thread {
    final String shellCommand;
    final String host;
    final NetworkChecker monitor;

    PingThread(NetworkChecker networkChecker, String host, String shellCommand) {
        this.host = host;
        this.monitor = networkChecker;
        this.shellCommand = shellCommand;
    }

    @Override
    public void run() {
        DataOutputStream os = null;
        Process process = null;
        BufferedReader bufferedReader=null;
        BufferedReader error=null;
        // -c 3 sends three echo requests, -i 1 waits one second between them and -s 3 uses a
        // 3-byte payload, so the shell normally ends after about three seconds.
        String cmd = "ping -c 3  -i 1  -s 3 " + host;
        Log.w("NetworkStateUtil", "ping : " + shellCommand);
        try {
            // The launched program is the shell; the ping line reaches it through standard input,
            // not as an argument.
            process = Runtime.getRuntime().exec(shellCommand);
            os = new DataOutputStream(process.getOutputStream());
            os.write(cmd.getBytes());
            //执行命令
            os.writeBytes("\n");
            os.flush();
            //退出shell
            os.writeBytes("exit\n");
            os.flush();
            // Output is read only after the shell has ended on the exit line, so the first line
            // already reflects the whole run.
            int status = process.waitFor();
            //将执行命令后的信息输入给reader
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            error=new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line = bufferedReader.readLine();
            if (monitor.enabled) {
                Log.e("NetworkStateUtil", "status=" + status + ",successReader.readLine(): " + line);
                Log.e("NetworkStateUtil", "status=" + status + ",errorReader.readLine(): " + error.readLine());
            }
            if (TextUtils.isEmpty(line)) {
                // ping无输出
                monitor.handler.sendEmptyMessage(NetworkChecker.MSG_NO_REPLY);
            } else {
                // ping有输出
                monitor.handler.sendEmptyMessage(NetworkChecker.MSG_REPLIED);
            }
        } catch (InterruptedException e) {
            monitor.handler.sendEmptyMessage(NetworkChecker.MSG_INTERRUPTED);
            e.printStackTrace();
        } catch (IOException e) {
            monitor.handler.sendEmptyMessage(NetworkChecker.MSG_IO_ERROR);
            e.printStackTrace();
        }finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (bufferedReader!=null) {
                    bufferedReader.close();
                }
                if (error!=null) {
                    error.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
