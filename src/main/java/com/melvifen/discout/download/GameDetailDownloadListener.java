/*
 * Drives a DownloadProgressButton from one game download's callbacks, mapping each download state
 * to a button state (0, 1 or 2) and a label such as 继续 (continue), 下载失败 (download failed), 安装
 * (install) or 打开 (open). onFinish reports the download through DiscountApi. If the APK's package
 * is already installed, onFinish opens that app. Otherwise it starts the install and leaves a
 * one-shot hook in the static MainActivity.refreshListener, which relabels the button when
 * something runs it.
 */
package com.melvifen.discout.download;

import android.graphics.Color;
import android.util.Log;

import com.network.http.model.ApiCall;
import com.network.http.model.DownloadStatus;
import com.network.server.download.DownloadListener;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.callback.SimpleCallback;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.ApkInstaller;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.GameInstallTracker;
import com.melvifen.discout.view.DownloadProgressButton;

import java.io.File;
import java.text.NumberFormat;

public class GameDetailDownloadListener extends DownloadListener {

    private DownloadProgressButton progressButton;
    private NumberFormat percentFormat;

    public GameDetailDownloadListener(DownloadProgressButton progressButton) {
        super("GameDetailDownloadListener");
        this.progressButton = progressButton;
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(2);
    }

    @Override
    public void onStart(DownloadStatus downloadStatus) {
        // A new download starts in state 1 with zero progress, the same state onProgress uses
        // while LOADING.
        progressButton.setState(1);
        progressButton.setProgressText("", 0.0F);
    }

    @Override
    public void onProgress(DownloadStatus downloadStatus) {
        // NONE and PAUSE share one branch, so a task that never started shows the same paused
        // button with 继续 as a paused one. A state outside these five cases leaves the button
        // untouched.
        switch (downloadStatus.state) {
            case DownloadStatus.NONE:
            case DownloadStatus.PAUSE:
                progressButton.setState(2);
                progressButton.setProgressText("", downloadStatus.progress);
                progressButton.setCurrentText("继续");
                break;
            case DownloadStatus.LOADING:
                progressButton.setState(1);
                progressButton.setProgressText("", downloadStatus.progress);
                break;
            case DownloadStatus.ERROR:
                progressButton.setState(2);
                progressButton.setCurrentText("下载失败");
                break;
            case DownloadStatus.FINISH:
                progressButton.setState(0);
                progressButton.setCurrentText("安装");
                break;
        }
    }

    @Override
    public void onFinish(File downloadFile, DownloadStatus downloadStatus) {
        // The package name is read from the downloaded APK and mapped to a game id through
        // GameInstallTracker. This request goes out before the install check below, whatever that
        // check finds.
        DiscountApi.getDownloadUrlType5(MainActivity.activityContext, GameInstallTracker.getInstance().getGameIdByPackage(ApkInstaller.getApkPackageName(MainActivity.activityContext, downloadFile.getAbsolutePath())), new BaseCallback<OKResponse>() {
            @Override
            public void onSuccess(ApiCall<OKResponse> apiCall) {

            }
        });
        // When the package is already on the device, the app is launched at once and no hook is
        // set.
        if (ApkInstaller.isApkInstalled(MainActivity.activityContext, downloadFile)) {
            progressButton.setState(0);
            progressButton.setCurrentText("打开");
            ApkInstaller.openApp(MainActivity.activityContext, ApkInstaller.getApkPackageName(MainActivity.activityContext, downloadFile.getAbsolutePath()));
        } else {
            //开始安装
            progressButton.setState(0);
            progressButton.setCurrentText("安装");
            ApkInstaller.installApk(MainActivity.activityContext, downloadFile.getAbsolutePath());
            // Assigning the static field replaces any hook left by an earlier finish, from this or
            // the other listener, so only the latest download gets relabelled. The hook clears the
            // field first, so it runs at most once per assignment.
            MainActivity.refreshListener = new SimpleCallback() {
                @Override
                public void execute() {
                    Log.e("aaa","bbb-1");
                    MainActivity.refreshListener = null;
                    progressButton.setState(0);
                    progressButton.setTextCoverColor(Color.WHITE);
                    progressButton.setCurrentText("打开");
                }
            };

        }
    }

    @Override
    public void onError(DownloadStatus downloadStatus) {
        progressButton.setState(2);
        progressButton.setCurrentText("下载失败");
        downloadStatus.exception.printStackTrace();
    }

    @Override
    public void onRemove(DownloadStatus downloadStatus) {
        System.out.println("onRemove: " + downloadStatus);
    }
}
