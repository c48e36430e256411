/*
 * Drives file downloads into the external storage download folder and manages the dialogs around
 * them. download() decides what to do from the files on disk: a recent finished file opens an
 * install-or-redownload dialog, and a recent temp file opens a resume-or-restart dialog. Otherwise
 * startDownloadThread registers a DownloadThread in a URL-keyed map and shows a progress dialog.
 * Threads report back through onDownloadStateChanged, which updates the progress views, renames
 * the temp file on completion, launches installation for APKs and notifies listeners. The dialogs
 * and views live in fields shared with this package's click listeners.
 */
package bririnor.isentech.com.bririnor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import bririnor.isentech.com.bririnor.MyApplication;
import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.activity.DialogCallback;

public class Downloader {
    /**
     * Stays null when external storage is not mounted; installApk calls initDownloadDir again when
     * it is empty.
     */
    String downloadDir;
    /**
     * Static, so every Downloader instance shares the same threads; keys are the URL strings given
     * to startDownloadThread, and a new thread for the same URL replaces the old entry.
     */
    static HashMap<String, DownloadThread> downloadThreads;//下载线程map
    /**
     * Built once by showProgressDialog and reused until download() or installApk cancels it and
     * sets it to null; several methods treat null as meaning there is no active progress dialog.
     */
    AlertDialog progressDialog;//下载进度对话框
    private AlertDialog confirmDialog;//确认对话框
    private ProgressBar progressBar;//下载进度条
    /**
     * Belongs to the progress dialog's view and is also written by DownloadStateClickListener; it
     * is not cleared when the dialog is discarded.
     */
    TextView stateText;//底部状态栏
    private TextView descText;//底部描述栏

    boolean debug = true;
    Handler handler;

    private final int timeoutMillis = 30000;//连接超时时间
    private final String tag = "Downloader";
    private final String tempSuffix=".temp";//临时文件后缀名

    /**
     * Created lazily by getInstance; the public constructor can still build other instances, which
     * share only the static fields.
     */
    private static Downloader instance;
    /**
     * Each listener receives the state callbacks from onDownloadStateChanged for every URL.
     */
    private static ArrayList<DownloadListener> listeners;

    public static Downloader getInstance() {
        if (instance == null)
            instance = new Downloader();
        return instance;
    }

    public Downloader() {
        initDownloadDir();
        initHandler();
    }

    private void initHandler() {
        handler = new DownloadHandler(this);
    }

    private void initDownloadDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdPath = Environment.getExternalStorageDirectory() + "/";
            downloadDir = sdPath + "download";
        }
    }

    /**
     * 判断该路径下的文件是不是最近的文件
     *
     * @param f 文件
     * @return 该文件为最新的文件则返回true,其余返回false
     */
    private boolean isRecentFile(File f) {
        // Files modified within 24 hours count as recent; older ones are deleted here, so a stale
        // file is never offered for install or resume. Example: a file modified two hours ago
        // gives 7,200,000 ms, which is below 86,400,000 ms, so the method returns true.
        if (f != null && f.exists()) {
            final long time = System.currentTimeMillis();
            final long fileLastModified = f.lastModified();
            long timeDiff = Math.abs(time - fileLastModified);
            final int interval = 3600 * 24 * 1000;
            if (timeDiff < interval) {
                return true;
            } else {
                f.delete();
            }
        }
        return false;
    }

    /**
     * 从apk包中获取应用信息
     *
     * @param context 上下文
     * @param file    APK文件路径
     */
    public PackageInfo getArchiveInfo(Context context, String file) {
        try {
            // Returns null when the archive cannot be parsed or the call throws, and
            // buildInstallPrompt then falls back to its short prompt.
            return context.getPackageManager().getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 从下载好的安装包中提起安装信息
     *
     * @param context 上下文
     * @param name    文件名
     * @return 安装信息
     */
    public PackageInfo getDownloadedPackageInfo(Context context, String name) {
        try {
            File local = new File(downloadDir, name);
            final String file = local.getAbsolutePath();
            return getArchiveInfo(context, file);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 使用下载好的安装包后的提示语
     *
     * @param info 安装包信息
     * @param name File 名字
     * @return 提示语
     */
    public String buildInstallPrompt(PackageInfo info, String name) {
        // This short prompt is kept when info is null; otherwise it is replaced by one listing the
        // path, app label, package name and version.
        String HINT = name + " 已经下载完成.是否安装？";
        if (info != null) {
            final MyApplication app = MyApplication.getInstance();
            final String appName = app.getPackageManager().getApplicationLabel(info.applicationInfo).toString();
            HINT = "路径: " + downloadDir + "/" + name + "  \n" + "名称:\t" + appName + "\n" + "包名:\t" + info.packageName + "\n" + "版本:\t" + info.versionName + "(" + info.versionCode + ")" + "\n" + "是否安装？";
        }
        return HINT;
    }

    /**
     * Null means an empty URL or a newly started thread, an empty string means a thread for this
     * URL is connected, and a path means a finished or temp file was found and a confirm dialog
     * was shown.
     */
    public String download(String urlStr, Activity activity, boolean isForceVisible, boolean beforeUserRequest) {
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        // 正在下载
        if (getDownloadState(urlStr) == DownloadThread.STATE_CONNECTED) {
            if (debug) Log.e(tag, "正在下载");
            return "";
        }
        String fileName = getFileName(urlStr);//得到下载的文件名
        File incomingFile = new File(downloadDir, fileName);//获得apk文件路劲
        boolean isRecentFile = isRecentFile(incomingFile);//该文件是否为最新的文件
        if (isRecentFile) {
            //检测到下载完成
            {
                if (debug) Log.e(tag, "已下载完成");
                // Both dialogs are cancelled and cleared, so the confirm dialog shown next is the
                // only one and a later showProgressDialog builds a fresh progress view.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                if (confirmDialog != null) {
                    confirmDialog.cancel();
                    confirmDialog = null;
                }

                confirmDialog = showConfirmDialog("下载完成", buildInstallPrompt(getDownloadedPackageInfo(activity, fileName),
                                fileName), activity.getString(R.string.install), "重新下载",
                        activity, new CompleteDialogListener(this, fileName, activity,
                                urlStr, isForceVisible));
                return incomingFile.getPath();
            }
        } else {
            // Reached only when no recent finished file exists; isRecentFile may already have
            // deleted a stale finished file.
            File tempFile = new File(downloadDir, getTempFileName(urlStr));
            isRecentFile = isRecentFile(tempFile);//该文件是否为最新的文件
            if (isRecentFile) {
                if (debug) Log.e(tag, "已下载部分");
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                if (confirmDialog != null) {
                    confirmDialog.cancel();
                    confirmDialog = null;
                }

                confirmDialog = showConfirmDialog("下载提示 ", fileName + " 已经下载部分，是否继续下载", "继续下载", "重新下载",
                        activity, new ResumeDialogListener(this, activity, urlStr,
                                isForceVisible, fileName));
                return tempFile.getPath();
            } else {
                // true makes startDownloadThread delete any older temp file, so the thread starts
                // at offset 0.
                startDownloadThread(activity, urlStr, isForceVisible, true);
                return null;
            }
        }
    }

    protected void startDownloadThread(final Activity activity, final String urlStr, final Boolean isForceVisible, boolean beforeUserRequest) {
        File incomingFile = new File(downloadDir, getTempFileName(urlStr));
        // When true the download restarts from zero. When false the temp file's length becomes the
        // offset: a 3,145,728-byte temp file makes the thread start at byte 3,145,728.
        if (beforeUserRequest) {//如果是用户点击却没有下载完成的文件，需要删除
            if (incomingFile.exists()) {
                incomingFile.delete();
            }
        }
        if (downloadThreads == null) {
            downloadThreads = new HashMap<>();
        }
        DownloadThread downThread = new DownloadThread(this, urlStr);
        downThread.startOffset = 0;
        if (!beforeUserRequest && incomingFile != null) {
            downThread.startOffset = incomingFile.exists() ? incomingFile.length() : 0L;
        }
        if (debug) {
            Log.e(tag, "existSize = " + incomingFile.length() + ",downThread.startPos=" + downThread.startOffset);
        }
        downThread.url = urlStr;
        // The thread is registered before it starts, so isDownloading and pause can find it by URL
        // once it runs.
        downloadThreads.put(urlStr, downThread);
        downThread.start();
        if (debug) Log.e(tag, "开始下载");
        // The URL becomes the dialog's fileName, the same key the pause and state listeners use.
        showProgressDialog(activity, isForceVisible, urlStr);

    }

    /**
     * 等待用户选择再继续的对话框
     *
     * @param title      标题
     * @param msg        内容
     * @param action1Txt 积极动作名字
     * @param action2Txt 消极动作名字
     * @param context    上下文
     * @param listener   点击事件回调
     * @return 创建的对话框
     */
    private AlertDialog showConfirmDialog(final String title, final String msg, final String action1Txt, final String action2Txt, final Context context, final DialogCallback listener) {
        final LayoutInflater lf = LayoutInflater.from(context);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View v = lf.inflate(R.layout.alert_dialog, null, false);
        TextView titleTV = (TextView) v.findViewById(R.id.title);
        TextView msgTV = (TextView) v.findViewById(R.id.msg);
        TextView yesBT = (TextView) v.findViewById(R.id.yes);
        TextView noBT = (TextView) v.findViewById(R.id.no);

        // A null or empty title, message or negative label hides that view; the positive label is
        // always shown.
        if (null == title || title.isEmpty()) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(title);
        }

        if (msg == "" || msg == null) {
            msgTV.setVisibility(View.GONE);
        } else {
            msgTV.setText(msg);
        }

        yesBT.setText(action1Txt);

        if (action2Txt == "" || action2Txt == null) {
            noBT.setVisibility(View.GONE);
        } else {
            noBT.setText(action2Txt);
        }

        // The dialog is shown before setContentView so the custom layout replaces the default
        // content. Its width is then the smaller of 85% of the screen and 300 dp: on a 1080-pixel
        // screen 85% is 918, so if 300 dp converts to 900 px the width is 900.
        dialog.show();
        dialog.setContentView(v);
        int MaxWidthPx = CommonUtil.dipToPx(context, 300);
        int screenWidthPx = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        int paramWidthPx = screenWidthPx <= MaxWidthPx ? screenWidthPx : MaxWidthPx;
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = paramWidthPx;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        yesBT.setOnClickListener(new PositiveClickListener(this, dialog, listener));

        noBT.setOnClickListener(new NegativeClickListener(this, dialog, listener));
        return dialog;
    }

    /**
     * 拉起下载进度对话框
     *
     * @param activity       上下文宿主
     * @param isForceVisible 为true时不显示取消按钮
     * @param fileName       下载的名字
     */
    private void showProgressDialog(final Activity activity, boolean isForceVisible, final String fileName) {
        // Opening the progress dialog first closes any confirm dialog.
        if (confirmDialog != null) {
            confirmDialog.cancel();
            confirmDialog = null;
        }
        String titleStr = getFileName(fileName);
        // The view and its listeners are built only when no progress dialog exists, so
        // isForceVisible and the key from the first call stay in effect until progressDialog is
        // cleared; later calls only update the description.
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(activity).create();
            final LayoutInflater lf = LayoutInflater.from(activity);
            View v = lf.inflate(R.layout.softupdate_progress, null);
            progressDialog.show();
            progressDialog.setContentView(v);
            progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
            descText = (TextView) v.findViewById(R.id.downDesc);
            if (isForceVisible) {
                TextView cancelBtn = (TextView) v.findViewById(R.id.yes);
                cancelBtn.setVisibility(View.GONE);
            } else {
                TextView cancelBtn = (TextView) v.findViewById(R.id.yes);
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setText(R.string.cancle);
                cancelBtn.setOnClickListener(new PauseClickListener(this, fileName));
            }
            stateText = (TextView) v.findViewById(R.id.no);
            stateText.setText(R.string.pauseDownload);
            stateText.setOnClickListener(new DownloadStateClickListener(this, fileName, activity, isForceVisible));
            // Back presses and outside touches cannot close the dialog; only its buttons act on
            // it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        descText.setText(activity.getString(R.string.down_connecting, titleStr));
        // The title is stored as the tag so onDownloadStateChanged can reuse it in its texts.
        descText.setTag(titleStr);
        progressDialog.show();
    }

    /**
     * 判断文件是否正在下载,通过判断下载线程的状态来判断
     *
     * @param fileName 文件名
     * @return 正在下载返回true
     */
    public boolean isDownloading(String fileName) {
        boolean isDownloading = false;
        // Returns false whenever no progress dialog exists, even if a thread for the key is still
        // running.
        if (progressDialog != null && !TextUtils.isEmpty(fileName)) {
            if (downloadThreads != null && downloadThreads.size() != 0) {
                if (downloadThreads.containsKey(fileName)) {
                    DownloadThread downThread = downloadThreads.get(fileName);
                    return downThread.state == DownloadThread.STATE_CONNECTED;
                }
            }
        }
        return isDownloading;
    }

    public int getDownloadState(String fileName) {
        int state = 0;
        if (downloadThreads != null) {
            if (downloadThreads.containsKey(fileName)) {
                DownloadThread downThread = downloadThreads.get(fileName);
                return downThread.state;
            }
        }
        return state;
    }

    public boolean isDialogShowing(String fileName) {
        boolean isShowing = false;
        // The progress dialog takes precedence; the confirm dialog is checked only when
        // progressDialog is null.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                isShowing = true;
            } else {
                isShowing = false;
            }
        } else if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                isShowing = true;
            } else {
                isShowing = false;
            }
        }
        return isShowing;
    }

    public void pause(String fileName) {
        if (debug) {
            Log.e(tag, "FAIL , do pause  ");
        }
        // Pausing is handed to the thread registered under this key; the other branches only log.
        if (downloadThreads != null && downloadThreads.containsKey(fileName)) {
            if (debug) {
                Log.e(tag, "PAUSE");
            }
            DownloadThread downThread = downloadThreads.get(fileName);
            downThread.pause();
        } else if (downloadThreads == null) {
            if (debug) {
                Log.e(tag, "FAIL , threadMap == null");
            }
        } else {
            if (debug) {
                Log.e(tag, "FAIL , threadMap == " + downloadThreads.size());
                Set<String> set = downloadThreads.keySet();
                for (String s : set) {
                    Log.e(tag, "FAIL , s=" + s);
                }
            }
        }
    }

    /**
     * Takes the last path segment, cuts it at a ? found after index 1, then keeps what follows the
     * last =. Example: for .../get/?file=a.apk the segment is ?file=a.apk, the ? at index 0 is
     * left in place, and the text after = gives a.apk.
     */
    public String getFileName(String url) {
        String[] strs = url.split("/");
        String fileName = strs[strs.length - 1];
        int ext = fileName.indexOf("?");
        if (ext > 1) {
            fileName = fileName.substring(0, ext);
        }
        ext = fileName.lastIndexOf("=");
        if (ext > 0) {
            fileName = fileName.substring(ext + 1);
        }
        return fileName;
    }

    final String getTempFileName(String urlStr) {
        return getFileName(urlStr) + tempSuffix;
    }

    /**
     * The message carries the state in what and the name in obj; the handler is recreated if it
     * was cleared.
     */
    void sendStateMessage(int what, String fileName, long totalSize, long downloadedSize) {
        if (debug) Log.e(tag, "sendHandler = " + what);
        Message msg = new Message();
        msg.what = what;
        msg.obj = fileName;
        if (handler == null) {
            initHandler();
        }
        handler.sendMessage(msg);
    }

    // type: 2 下载中, 4 下载完成, 5 下载失败, 6 已暂停
    final void onDownloadStateChanged(final int type, final String urlStr, final long totalSize, final long downloadedSize) {
        if (debug) {
            Log.d(tag, downloadedSize + "/" + totalSize + " - " + urlStr);
        }
        // A total of 0 is replaced by 1 so the percentage division cannot divide by zero;
        // listeners receive this same value.
        long size = totalSize == 0 ? 1 : totalSize;
        String titleName = (String) descText.getTag();
        if (titleName == null) {
            titleName = getFileName(urlStr);
        }
        // On finish the temp file is renamed to the final name before installation, because
        // installApk looks for the final name and shows a toast when it is missing.
        if (type == DownloadThread.STATE_FINISH) {
            String fileName = getFileName(urlStr);
            final File temp = new File(downloadDir, getTempFileName(urlStr));
            if (temp.exists()) {
                final File target = new File(downloadDir, fileName);
                temp.renameTo(target);
            }
            if (stateText != null) {
                stateText.setText(R.string.complete);
            }
            if (fileName.endsWith(".apk")) {//该文件为APK的情况
                installApk(fileName, null, "notifyDown end");
            }

            if (descText != null) {
                Context context = descText.getContext();
                descText.setText(context.getString(R.string.down_complete, titleName));
            }
        } else if (type == DownloadThread.STATE_CONNECTED) {
            if (progressBar != null) {
                // Example: 5,242,880 of 10,485,760 bytes gives 524,288,000 / 10,485,760 = 50
                // percent.
                int percentage = size == 0 ? 0 : (int) (downloadedSize * 100 / size);
                if (debug) {
                    Log.e(tag, downloadedSize + "/" + size + "  %" + percentage);
                }
                progressBar.setProgress(percentage);
                if (stateText != null) {
                    stateText.setText(R.string.pauseDownload);
                }
                if (descText != null) {
                    descText.setText(titleName + ": " + formatSize(downloadedSize, "M") + "/" + formatSize(size, "M"));
                }
            }
        } else if (type == DownloadThread.STATE_PAUSED) {
            if (stateText != null) {
                stateText.setText(R.string.goonDownload);
            }
        } else if (type == DownloadThread.STATE_ERROR) {
            if (stateText != null) {
                stateText.setText(R.string.fail_goonDownload);
            }
            if (descText != null) {
                Context context = descText.getContext();
                descText.setText(context.getString(R.string.down_fail, titleName));
            }
        }
        // Listeners hear every state: connected goes to onProgress, finish to onComplete, error to
        // onFailed and paused to onResumed.
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (type == DownloadThread.STATE_CONNECTED) {
                    listener.onProgress(urlStr, size, downloadedSize);
                } else if (type == DownloadThread.STATE_FINISH) {
                    listener.onComplete(urlStr, size, downloadedSize);
                } else if (type == DownloadThread.STATE_ERROR) {
                    listener.onFailed(urlStr, size, downloadedSize);
                } else if (type == DownloadThread.STATE_PAUSED) {
                    listener.onResumed(urlStr, size, downloadedSize);
                }
            }
        }
    }

    private String formatSize(long sizeBytes, String unit) {
        // Bytes are divided by 1024 twice to give megabytes, so 5,242,880 bytes becomes 5.0 before
        // the 0.000 pattern and the unit are applied.
        return FormatUtil.formatNumber(Double.valueOf(sizeBytes) / 1024 / 1024, "0.000") + unit;
    }

    /**
     * apk安装
     */
    public boolean installApk(final String file, Context context, final String caller) {
        if (debug) Log.v(tag, "installApk :" + file + ", " + caller);
        if (TextUtils.isEmpty(downloadDir)) {
            initDownloadDir();
        }

        // The progress dialog is cleared even when the file turns out to be missing.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        final File targetFile = new File(downloadDir, file);
        if (!targetFile.exists()) {
            MyApplication.getInstance().showToast(R.string.toast_apkMiss);
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context is used when no context
        // is given.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + targetFile.toString()), "application/vnd.android.package-archive");
        if (context == null) {
            context = MyApplication.getInstance();
        }
        context.startActivity(intent);

        return true;
    }
}
