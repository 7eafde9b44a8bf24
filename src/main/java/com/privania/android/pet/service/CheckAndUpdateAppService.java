/*
 * Checks the server for a newer app version, offers it in a dialog over the current activity, then
 * downloads the package on a background thread while a notification shows progress, and finally
 * opens the system installer. onStartCommand starts the check, and the HTTP callback parses the
 * reply and opens UpdateDialog. Choosing the dialog's first item calls downloadApp, which creates
 * the notification and starts DownloadRunnable. The runnable reports progress and its final result
 * through mHandler, which updates the notification and launches install on success. Numeric status
 * codes for each stage go to serviceHandler, which onStartCommand creates and onDestroy releases.
 */
package com.privania.android.pet.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.SDCardUtil;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.domain.UpdateInfo;
import com.privania.android.pet.globle.PetApplication;
import com.privania.android.pet.handle.UpdateSoftwareHandler;
import com.privania.android.pet.views.UpdateDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新服务类
 * 
 * @category 更新检查后的操作
 */
public class CheckAndUpdateAppService extends Service {

    private static final String TAG = "CheckAndUpdateAppService";
    
    /**
     * Receives a numeric status code for each stage of the check and is nulled in onDestroy; every
     * status message in this class goes through it.
     */
    private UpdateSoftwareHandler serviceHandler;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        // Reused across repeated start requests, so the handler keeps the activity that was
        // current when it was first built.
        if (serviceHandler == null) {
            serviceHandler = new UpdateSoftwareHandler(PetApplication.getInstance().getCurrentActivity());
        }

        // With no connection the check is skipped and code 20011 is posted instead; the dialog
        // posts the same code when a download is chosen while offline.
        if (Utils.isNetworkConnected(getApplicationContext())) {
            // 检查版本
            doCheckSoftwareVersion();
        } else {
            // 无网络
            serviceHandler.obtainMessage(20011).sendToTarget();
        }

        // Not sticky: if the process is killed, the system does not restart the service and a
        // pending check is dropped.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onStartCommand having run at least once, since serviceHandler is only created
        // there.
        serviceHandler.clearMemory();
        serviceHandler = null;
    }

    /**
     * 检查版本
     */
    private void doCheckSoftwareVersion() {
        if (serviceHandler != null) {
            // Posted before the request is sent, so the handler sees 20002 ahead of any result
            // code.
            serviceHandler.obtainMessage(20002).sendToTarget();
        }
        // Every outcome except a 304 reply posts a result code, and all but the dialog path stop
        // the service at once; the dialog path leaves the service running until the user picks an
        // item.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                // The body can be null when the request failed without a response, so it is logged
                // only when present.
                if (responseBody != null) {
                	String msgs = new String(responseBody);
                	LogUtils.logi(TAG, msgs);
                }
                LogUtils.logi(TAG, "onFailure" + statusCode);
                serviceHandler.obtainMessage(20004).sendToTarget();
                stopSelf();
            }

            @Override
            public void onSuccess(final int code, final Header[] headers, final byte[] response) {
                LogUtils.logi(TAG, "onSuccess");
                // A 304 reply is ignored entirely: no code is posted and stopSelf is not called.
                if (code != HttpStatus.SC_NOT_MODIFIED) {
                    String json = new String(response);
                    try {
                        JSONObject obj = new JSONObject(json);
                        // The opt getters return "", 0 or false for missing keys, so only an empty
                        // version counts as no update; e.g. {"version":"2.1","file_size":1024}
                        // opens the dialog with size "1024" and isForce false, while
                        // {"version":""} posts 20008.
                        String version = obj.optString("version");
                        int file_size = obj.optInt("file_size");
                        String updateString = obj.optString("description");
                        String updateUrl = obj.optString("download_url");
                        boolean isForce = obj.optBoolean("force_upgrade");

                        if (TextUtils.isEmpty(version)) {
                            serviceHandler.obtainMessage(20008).sendToTarget();
                            stopSelf();
                        } else {
                            serviceHandler.obtainMessage(20003).sendToTarget();
                            if (SDCardUtil.isSDCardExist()) {
                                // Prepares the external storage folder before the dialog is shown;
                                // the package is later written to SDCardUtil.getApkPath().
                                SDCardUtil.doCreateInfzmFolderInSdcard();
                                showUpdateDialog(version, updateString, updateUrl, file_size + "", isForce);
                            } else {// 没有SD卡
                                serviceHandler.obtainMessage(20001).sendToTarget();
                                stopSelf();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        serviceHandler.obtainMessage(20004).sendToTarget();
                        stopSelf();
                    }
                }
            }
        };

        // Sends the installed version code; the server's reply drives the callback above.
        HttpRequestHelper.getInstance().getUpdateMessage(this, Utils.getVersionCode(this), handler);
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(final String version, final String updateString, final String updateUrl, final String size, final boolean isForce) {
        // The dialog attaches to whichever activity is current at this moment and receives isForce
        // from the reply.
        UpdateDialog updateDialog = new UpdateDialog(PetApplication.getInstance().getCurrentActivity(), isForce);
        UpdateInfo info = new UpdateInfo();
        info.targetSize = size;
        info.updateLog = updateString;
        info.version = version;
        info.updateUrl = updateUrl;

        updateDialog.setContent(info);
        updateDialog.setItemClickListener(new UpdateDialog.ItemClickListener() {

            @Override
            public void onItemClick(final View v, final int position) {
                // Only item 0 starts a download, and other positions leave the service running.
                // After item 0, stopSelf runs whether or not the download started, and the plain
                // Thread doing the download is not tied to the service's lifecycle.
                if (position == 0) {
                    if (Utils.isNetworkConnected(getApplicationContext())) {
                        downloadApp(updateUrl);
                    } else {
                        serviceHandler.obtainMessage(20011).sendToTarget();
                    }
                    stopSelf();
                }
            }
        });
        updateDialog.show();
    }

    // 下载线程
    private DownloadRunnable downloadRunnable;

    // 启动下载
    private void downloadApp(final String url) {
        // The notification must exist before the thread starts, because the first progress message
        // updates mNotification.
        createNotification();

        downloadRunnable = new DownloadRunnable(url);
        new Thread(downloadRunnable).start(); 
    }

    private void buildDownLoadTips() {
        // Builds the title shown during download from three string resources.
        APP_NAME = getApplication().getResources().getString(R.string.app_name);
        DOWNLOAD_APP_START = getResources().getString(R.string.downloading) + APP_NAME + getResources().getString(R.string.last_version);
    }

    // ///////////// 显示通知 /////////////
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private int mNotificationId;
    private String APP_NAME = "";
    private String DOWNLOAD_APP_START = "";
    private static final int NOTIFICATION_EXPANED_VIEW_TITLE = R.id.notification_title;
    private static final int NOTIFICATION_EXPANED_VIEW_PROGRESS = R.id.notification_progress;// 显示进度（如：40%）
    private static final int DOWNLOAD_ONGOING = R.string.app_download_ongoing;

    private void createNotification() {
        buildDownLoadTips();
        Random r = new Random();
        // The random id is reused by every later notify and cancel, so each update replaces this
        // notification rather than adding a new one.
        mNotificationId = r.nextInt();
        mNotificationManager = (NotificationManager) PetApplication.getInstance().getCurrentActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(R.drawable.icon_notify_bar, "下载开始", System.currentTimeMillis());
        // A custom layout whose title, percentage text and progress bar are filled in by
        // updateNotification.
        mNotification.contentView = new RemoteViews(PetApplication.getInstance().getCurrentActivity().getPackageName(), R.layout.update_app_notify);
        mNotificationManager.notify(mNotificationId, mNotification);
    }

    /**
     * Runs on the main thread via mHandler with a whole percentage; e.g. progress 40 sets the text
     * to "40%" and the bar to 40 of 100.
     */
    private void updateNotification(final int progress) {
        setExpandedView(NOTIFICATION_EXPANED_VIEW_TITLE, DOWNLOAD_APP_START);
        mNotification.contentView.setTextViewText(NOTIFICATION_EXPANED_VIEW_PROGRESS, progress + "%");
        mNotification.contentView.setProgressBar(R.id.ProgressBar01, 100, progress, false);
        // The empty intent gives the notification a click action that opens nothing in particular.
        mNotification.contentIntent = PendingIntent.getActivity(PetApplication.getInstance().getCurrentActivity(), 0, new Intent(), 0);

        mNotificationManager.notify(mNotificationId, mNotification);
    }

    @SuppressWarnings("unused")
    private void setViewVisibility(final int widgetId, final int visibility) {
        if (mNotification != null && mNotification.contentView != null) {
            mNotification.contentView.setViewVisibility(widgetId, visibility);
        }
    }

    /**
     * Values of Message.what passed from DownloadRunnable to mHandler; a DOWNLOADING message
     * carries the integer percentage in obj.
     */
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOAD_SUCCESS = 0;
    public static final int DOWNLOAD_ERROR = 2;

    /**
     * Built on the main thread with the service, so messages from the download thread are handled
     * on the main thread, where notifications and the installer are touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    updateNotificationOnEnd();
                    install(new File(SDCardUtil.getApkPath()));
                    break;
                case DOWNLOADING:
                    int progress = (Integer) (msg.obj);
                    updateNotification(progress);
                    break;
                // Any other code, including DOWNLOAD_ERROR, shows the error notification.
                default:
                    updateNotifcationError();
                    break;
            }
        }
    };

    /**
     * Replaces the progress notification under the same id with a finished one. Tapping it opens
     * the installer on the downloaded file, and FLAG_AUTO_CANCEL removes it after the tap.
     */
    private void updateNotificationOnEnd() {
        if (mNotification != null) {
            mNotificationManager.cancel(mNotificationId);
        }
        mNotification = new Notification(R.drawable.icon_notify_bar, "新版本下载完成", System.currentTimeMillis());
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent();
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setAction(Intent.ACTION_VIEW);
        final String type = "application/vnd.android.package-archive";
        notificationIntent.setDataAndType(Uri.fromFile(new File(SDCardUtil.getApkPath())), type);
        PendingIntent contentItent = PendingIntent.getActivity(PetApplication.getInstance().getCurrentActivity().getApplicationContext(), 0, notificationIntent, 0);
        mNotification.setLatestEventInfo(PetApplication.getInstance().getCurrentActivity().getApplicationContext(), "下载完成", "点击安装点击安装", contentItent);

        mNotificationManager.notify(mNotificationId, mNotification);
    }

    /**
     * Same replacement as on success, but with an error text and an empty click intent.
     */
    private void updateNotifcationError() {// 下载出错
        if (mNotification != null) {
            mNotificationManager.cancel(mNotificationId);
        }
        mNotification = new Notification(R.drawable.icon_notify, "下载出错", System.currentTimeMillis());
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        PendingIntent contentItent = PendingIntent.getActivity(PetApplication.getInstance().getCurrentActivity().getApplicationContext(), 0, new Intent(), 0);
        mNotification.setLatestEventInfo(PetApplication.getInstance().getCurrentActivity().getApplicationContext(), "下载出错", "请稍后尝试", contentItent);

        mNotificationManager.notify(mNotificationId, mNotification);
    }

    /**
     * Overload that takes a string resource id and resolves it through the current activity's
     * resources.
     */
    private void setExpandedView(final int widgetId, final int stringId) {
        if (mNotification != null && mNotification.contentView != null) {
            mNotification.contentView.setTextViewText(widgetId, PetApplication.getInstance().getCurrentActivity().getResources().getString(stringId));
        }
    }

    private void setExpandedView(final int widgetId, final String string) {
        if (mNotification != null && mNotification.contentView != null) {
            mNotification.contentView.setTextViewText(widgetId, string);
        }
    }

    // 校验安装包与当前应用的包名和签名一致
    private boolean isSignedLikeThisApp(final File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Rejects the archive if it cannot be parsed, carries no signatures, or declares a
            // package name other than the running app's.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compares the two signature sets ignoring order and duplicates; any exception, such
            // as the installed-package lookup failing, returns false as a mismatch.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    // 安装应用
    private void install(final File f) {
        Intent intent = new Intent();
        // NEW_TASK lets the installer start as its own task; the package MIME type routes the view
        // intent to the system installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        final String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(f), type);
        PetApplication.getInstance().getCurrentActivity().startActivity(intent);
    }

    // ///////////////// 下载线程 /////////////////
    class DownloadRunnable implements Runnable {
        private static final int BUFFER_SIZE = 4096;

        private String urlPath;

        /**
         * Set by abort on any failure; the read loop and the end of run check it to choose between
         * the error and success messages.
         */
        private boolean mAborted;

        public DownloadRunnable(final String urlPath) {
            this.urlPath = urlPath;
            mAborted = false;
        }

        @Override
        public void run() {
            File downloadFile = new File(SDCardUtil.getApkPath());
            if (downloadFile != null) {
                // Removes a leftover file from an earlier run so the new download starts from an
                // empty file.
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    URL url = new URL(urlPath);
                    URLConnection conn = url.openConnection();
                    InputStream is = conn.getInputStream();
                    // getContentLength returns -1 when the server sends no length.
                    int size = conn.getContentLength();
                    int downloaded = 0;
                    double oldCompleted = 0;
                    double completed = 0;
                    bis = new BufferedInputStream(is);
                    bos = new BufferedOutputStream(new FileOutputStream(downloadFile));
                    byte[] buffer = new byte[BUFFER_SIZE];
                    boolean downLoading = true;
                    while (downLoading && !mAborted) {
                        // When fewer than BUFFER_SIZE bytes remain, the buffer shrinks to exactly
                        // the rest; e.g. size 10000 after 8192 bytes read leaves 1808. If size is
                        // -1 the difference is negative and the buffer stays at 4096.
                        if (size - downloaded < BUFFER_SIZE && size - downloaded > 0) {
                            buffer = new byte[size - downloaded];
                        }
                        int read = bis.read(buffer);
                        // read returns -1 at end of stream, which ends the loop.
                        if (read > 0) {
                            bos.write(buffer, 0, read);
                            downloaded += read;
                            // Percentage as a fraction; e.g. 2048 of 40960 bytes gives 5.0.
                            completed = downloaded * 100f / size;
                        } else {
                            downLoading = false;
                        }
                        // 进度每增加超过5%才更新一次通知
                        if (oldCompleted + 5 < completed) {
                            // A report is sent only when progress has grown by more than 5 points
                            // since the last one. For example, 5.0 sends nothing, while 5.1 sends
                            // obj 5 because the int cast truncates. A whole download therefore
                            // sends at most about 20 progress messages.
                            oldCompleted = completed;
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = (int) completed;
                            mHandler.sendMessage(msg);
                            LogUtils.loge("updateNotification", completed + "");
                        }
                    }
                } catch (MalformedURLException e) {
                    // A bad URL or I/O failure marks the download as failed, and the finally block
                    // still closes both streams.
                    abort();
                } catch (IOException e) {
                    abort();
                } finally {
                    // A failed close also counts as failure, since closing the buffered output is
                    // what flushes its last bytes to the file.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            abort();
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            abort();
                        }
                    }
                }
                // The file is checked only after a complete download; a package that does not
                // match this app's name and signatures is treated as a failed download.
                if (!mAborted && !isSignedLikeThisApp(downloadFile)) {
                    abort();
                }
                // Failed or rejected files are deleted, so the installer is never launched on
                // them.
                if (mAborted && downloadFile.exists()) {
                    downloadFile.delete();
                }
            }
            // Exactly one final message is sent; mHandler turns it into the finished notification
            // plus the installer, or into the error notification.
            if (mAborted) {
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);// "下载出错"
            } else {
                mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);// "下载成功"
            }
        }

        /**
         * Called only from within run, on the download thread that also reads the flag.
         */
        public void abort() {
            mAborted = true;
        }
    }

}
