/*
 * Handles DownloadManager completion broadcasts for downloads that DownloadUtils counts as
 * recorded. For a successful download it builds the APK path from the download's title inside the
 * CacheDirs files directory and stops if that path resolves outside it. It then sends the game id,
 * found from the APK's package name, to DiscountApi and installs the APK. The report's callback
 * ignores the response, and the install does not wait for it.
 */
package com.melvifen.discout.utils.webapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.melvifen.discout.MainActivity;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.ApkInstaller;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.GameInstallTracker;
import com.network.http.model.ApiCall;

import java.io.File;
import java.io.IOException;

public class DyDownloadReceiver extends BroadcastReceiver {

    /**
     * 广播接受者，目的是得到下载的id
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            //这是下载完成后发的广播
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // A missing extra gives -1. That still passes isDownloadRecorded when no ids are
                // stored, and checkStatus then finds no matching row.
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (DownloadUtils.isDownloadRecorded(context, downloadApkId)) {
                    //下载的文件的ID
                    checkStatus(context, downloadApkId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first row of the id-filtered query is read, and only STATUS_SUCCESSFUL goes on to
     * the install.
     */
    private void checkStatus(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            try {
                if (c != null && c.moveToFirst()
                        && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    // The file name comes from the download's title column, not its destination
                    // URI, so the title must equal the saved file's name.
                    String apkFileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    String filesDir = CacheDirs.getFilesDir();
                    String apkFilePath = filesDir + apkFileName;
                    // A title that escapes the files directory ends handling silently, with no
                    // report and no install.
                    if (!isInsideDir(filesDir, apkFilePath)) {
                        return;
                    }

                    // The report uses the static MainActivity.activityContext, not the broadcast's
                    // context.
                    DiscountApi.getDownloadUrlType5(MainActivity.activityContext,
                            GameInstallTracker.getInstance().getGameIdByPackage(ApkInstaller.getApkPackageName(MainActivity.activityContext, apkFilePath)), new BaseCallback<OKResponse>() {
                                @Override
                                public void onSuccess(ApiCall<OKResponse> apiCall) {
                                }
                            });
                    ApkInstaller.installApk(context, apkFilePath);
                }
            } finally {
                // Runs on every path, including the early return, so the cursor is always
                // released.
                if (c != null)
                    c.close();
            }
        }
    }

    /**
     * Same canonical-path containment test as in DownloadUtils.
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
}
