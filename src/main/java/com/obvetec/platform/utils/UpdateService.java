/*
 * Downloads an APK from the "url" extra into the app's cache directory on a worker thread,
 * updating notification 100 with progress, and then checks that the file carries this app's
 * signatures before opening the installer. The worker reports its outcome only by sending a
 * message to updateHandler, which runs on the thread that created the service and updates the
 * notification, starts the install activity, stops the service and, for forced updates, broadcasts
 * a finish flag. isDownloading keeps a second start from launching another download; onBind hands
 * out the service itself through UpdateBinder.
 */
package com.obvetec.platform.utils;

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
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {

    private File apkFile;

    private String downloadUrl;

    private boolean isForceUpdate;

    /**
     * Set in onStartCommand before the worker starts and cleared by the handler on both outcomes,
     * so both the set and the clear happen on the service's main thread.
     */
    private boolean isDownloading;

    private static final int DOWNLOAD_COMPLETE = 0;

    private static final int DOWNLOAD_FAIL = 1;

    /**
     * Messages from UpdateRunnable arrive here; both outcomes clear isDownloading and stop the
     * service, and forced updates also get the finish broadcast.
     */
    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    builder.setContentTitle("示例应用");
                    builder.setContentText("下载完成,点击安装");
                    builder.setProgress(100, 100, false);

                    // The file is opened with the package-archive MIME type;
                    // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no task to start an
                    // activity in.
                    Uri uri = Uri.fromFile(apkFile);
                    // 安装apk
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    // The same install intent is attached to the notification, so tapping it later
                    // opens the installer again.
                    PendingIntent contentIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
                    Notification notification = builder.build();
                    notification.contentIntent = contentIntent;

                    // Reusing id 100 replaces the progress notification instead of adding a second
                    // one.
                    notificationManager.notify(100, notification);

                    isDownloading = false;
                    stopSelf();

                    if (isForceUpdate) {
                        Intent i = new Intent("com.obvetec.platform.updateapk");
                        i.putExtra("finish", true);
                        sendBroadcast(i);
                    }

                    break;
                case DOWNLOAD_FAIL:
                    ToastUtil.show("下载失败");
                    // Removes the progress notification posted under the same id.
                    notificationManager.cancel(100);
                    isDownloading = false;
                    stopSelf();
                    if (isForceUpdate) {
                        Intent i = new Intent("com.obvetec.platform.updateapk");
                        i.putExtra("finish", true);
                        sendBroadcast(i);
                    }
                    break;
                default:
                    stopSelf();
                    break;
            }
            return false;
        }
    });

    private NotificationCompat.Builder builder;

    private NotificationManager notificationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // intent can be null when the system restarts the service; there is nothing to download then.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A start that arrives while a download runs does not start a second one.
        if (isDownloading) {
            return super.onStartCommand(intent, flags, startId);
        }
        downloadUrl = intent.getStringExtra("url");
        isForceUpdate = intent.getBooleanExtra("force", false);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The path is fixed, so each download overwrites the same cached file.
            String path = BlueOceanApplication.getInstance().getCacheDirPath() + "/sampleapp.apk";
            apkFile = new File(path);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker("正在下载示例应用...");
        builder.setContentTitle("正在下载示例应用");
        builder.setContentText("0%");
        // Posted before the thread starts, so the download shows at 0% at once.
        notificationManager.notify(100, builder.build());

        // One download thread runs at a time; starts during a download are ignored.
        isDownloading = true;
        new Thread(new UpdateRunnable()).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateBinder();
    }

    /**
     * Streams the response body into apkFile in 4 KB chunks and returns the number of bytes
     * written; any status other than 200 throws, and the finally block closes the connection and
     * both streams on every path.
     */
    public long downloadUpdateFile() throws Exception {
        URL url = new URL(downloadUrl);
        long totalSize = 0l;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            httpConnection = (HttpURLConnection) url.openConnection();
            // Connecting times out after 10 s and each read after 20 s without data; either
            // throws, and UpdateRunnable turns that into DOWNLOAD_FAIL.
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength returns -1 when the length is unknown, and no progress is then
            // reported.
            int updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == 200) {

                is = httpConnection.getInputStream();
                // append is false, so a file left by an earlier download is truncated first.
                fos = new FileOutputStream(apkFile, false);
                byte[] buffer = new byte[1024 * 4];
                int readsize = 0;
                while ((readsize = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, readsize);
                    totalSize += readsize;
                    if (updateTotalSize <= 0) {
                        continue;
                    }
                    // Example: 2048 of 8192 bytes gives 25; a progress notification is posted for
                    // every 4 KB chunk read when the length is known.
                    int progress = (int) ((totalSize / (float) updateTotalSize) * 100);
                    builder.setProgress(100, progress, false);
                    builder.setContentText(progress + "%");
                    notificationManager.notify(100, builder.build());
                    // Forced updates also broadcast each progress value on the same action the
                    // handler uses for the finish flag.
                    if (isForceUpdate) {
                        Intent i = new Intent("com.obvetec.platform.updateapk");
                        i.putExtra("progress", progress);
                        sendBroadcast(i);
                    }

                }
            } else {
                throw new Exception("fail!");
            }
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (null != is) {
                is.close();
            }
            if (null != fos) {
                fos.close();
            }
        }

        return totalSize;
    }

    /**
     * Reads the signatures of the downloaded archive and of the installed app and compares them as
     * sets, so order doesn't matter; an unreadable archive or no signatures on either side gives
     * false.
     */
    private boolean hasSameSignatures(File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        if (own.signatures == null || own.signatures.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
    }

    /**
     * Returned by onBind so a bound client can call getService and reach this running instance.
     */
    public class UpdateBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    class UpdateRunnable implements Runnable {
        /**
         * Obtained once per runnable; what starts as DOWNLOAD_COMPLETE and is overwritten with
         * DOWNLOAD_FAIL only on the exception path.
         */
        Message message = updateHandler.obtainMessage();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                // 确保目标文件存在
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }

                // A zero-byte download with code 200 is reported as a failed download.
                if (downloadUpdateFile() > 0) {
                    // A download signed differently from the installed app counts as a failure, so
                    // the installer is not opened for it.
                    if (!hasSameSignatures(apkFile)) {
                        throw new Exception("fail!");
                    }
                    updateHandler.sendMessage(message);
                } else {
                    throw new Exception("fail!");
                }

            } catch (Exception ex) {
                // Any exception here, including I/O errors, a non-200 status, an empty body or a
                // signature mismatch, is reported as DOWNLOAD_FAIL.
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }
}
