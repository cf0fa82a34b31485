/*
 * Starts APK downloads through the system DownloadManager and keeps their ids. startDownload
 * refuses a URL that is already pending or running, and installs straight away when a successful
 * download of that URL exists. Otherwise it enqueues a request that saves to appName + ".apk" in
 * the CacheDirs files directory and records the new id in a preferences string set.
 * DyDownloadReceiver checks that set through isDownloadRecorded when a download completes.
 * Exceptions thrown while starting go to AppInstallChecker.handleDownloadFailure.
 */
package com.melvifen.discout.utils.webapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.melvifen.discout.utils.ApkInstaller;
import com.melvifen.discout.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DownloadUtils {
    public static String prefsName = "jzq";
    public static String downloadIdKey = "download_id";

    /**
     * 保存下载的id
     */
    public static void recordDownloadId(Context context, long downloadId) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // The stored set is copied before the add, because a set returned by getStringSet must
            // not be changed in place. Each id is kept as its decimal string, e.g. 42 becomes
            // "42".
            Set<String> ids = new HashSet<String>(prefs.getStringSet(downloadIdKey, new HashSet<String>()));
            ids.add(downloadId + "");
            prefs.edit().putStringSet(downloadIdKey, ids).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断下载任务是否正在下载
     */
    private static boolean isDownloadRunning(DownloadManager dm, String url) {
        // The status constants are bit flags, so OR-ing them matches a download that is in either
        // state.
        return hasDownload(dm, DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING, url);
    }

    /**
     * 下载开启相关操作
     */
    public static boolean startDownload(Context context, String appName, String url) {
        // Stays true even after a caught exception; only the already-running and
        // already-downloaded cases return false.
        boolean startedDownloadManager = true;
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // 判断是否正在下载
            if (isDownloadRunning(dm, url)) {
                ToastUtils.show(appName + "正在下载中");
                return false;
            }
            String apkFileName = appName + ".apk";
            String filesDir = CacheDirs.getFilesDir();
            String targetPath = filesDir + apkFileName;
            // Canonical paths stop a name from leaving the directory. For example, appName "../x"
            // resolves outside filesDir, throws here, and ends in the failure handler.
            if (!isInsideDir(filesDir, targetPath)) {
                throw new IllegalArgumentException("Invalid app name: " + appName);
            }
            // 下载过了直接安装
            if (isDownloadFinished(dm, url)) {
                ApkInstaller.installApk(context, targetPath);
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            // 下载任务的基本构造
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Lets the download run while the device is in use and not charging.
                request.setRequiresDeviceIdle(false);
                request.setRequiresCharging(false);
            }
            // The notification shows while downloading and stays after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (new File(targetPath).exists()) {
                request.setDestinationUri(Uri.fromFile(new File(targetPath)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                }
                long downloadId = dm.enqueue(request);
                recordDownloadId(context, downloadId);
                ToastUtils.show(context, "正在下载" + appName + "，可在通知栏查看");
            } else {
                request.setDestinationUri(Uri.fromFile(new File(targetPath)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                }
                long downloadId = dm.enqueue(request);
                recordDownloadId(context, downloadId);
                ToastUtils.show(context, "正在下载" + appName + "，可在通知栏查看");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppInstallChecker.handleDownloadFailure(context, url);
        }

        return startedDownloadManager;
    }

    /**
     * 判断下载任务是否下载完成
     */
    private static boolean isDownloadFinished(DownloadManager dm, String url) {
        // 检测已下载的任务
        return hasDownload(dm, DownloadManager.STATUS_SUCCESSFUL, url);
    }

    /**
     * Whether any download in one of the given states has this URL; every row is checked.
     */
    private static boolean hasDownload(DownloadManager dm, int statusFlags, String url) {
        // Scans every row whose status matches the flags and compares its URI column with url
        // exactly. The cursor is closed on both the match and no-match exits.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(statusFlags);
        Cursor cursor = dm.query(query);
        while (cursor.moveToNext()) {
            String downloadUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            if (downloadUrl.equals(url)) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    /**
     * Resolves both paths canonically, which removes ".." and symlinks. The target must then start
     * with the base plus a separator, so "/a/files" does not contain "/a/filesX/y". String.valueOf
     * turns a null base into "null".
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(String.valueOf(baseDir)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isDownloadRecorded(Context context, long downloadId) {
        boolean isRecorded = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            Set<String> ids = prefs.getStringSet(downloadIdKey, new HashSet<String>());
            // True when no ids are stored at all or when this id is among them; an exception
            // leaves it false.
            isRecorded = (ids.isEmpty() || ids.contains(downloadId + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRecorded;
    }
}
