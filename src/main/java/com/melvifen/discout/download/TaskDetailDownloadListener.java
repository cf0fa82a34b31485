/*
 * Updates a DownloadProgressButton from one task download's callbacks and turns the finished
 * download into two reported steps, each with a reward toast. The progress callbacks map the
 * download state to button state 0, 1 or 2 and a label. onFinish reports step 1 through
 * DiscountApi.trackTask. It then opens the app if the package is already installed. Otherwise it
 * starts the install and leaves a one-shot hook in MainActivity.refreshListener, which relabels
 * the button to 打开 (open) and reports step 2. Both reports take their task key from StringCache,
 * looked up by the APK's package name.
 */
package com.melvifen.discout.download;

import android.graphics.Color;

import com.network.http.model.ApiCall;
import com.network.http.model.DownloadStatus;
import com.network.server.download.DownloadListener;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.callback.SimpleCallback;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.ApkInstaller;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.StringCache;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.view.DownloadProgressButton;

import java.io.File;
import java.text.NumberFormat;

public class TaskDetailDownloadListener extends DownloadListener {

    private DownloadProgressButton progressButton;
    private NumberFormat percentFormat;

    public TaskDetailDownloadListener(DownloadProgressButton progressButton) {
        super("TaskDetailDownloadListener");
        this.progressButton = progressButton;
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(2);
    }

    @Override
    public void onStart(DownloadStatus downloadStatus) {
        progressButton.setState(1);
        progressButton.setProgressText("", 0.0F);
    }

    @Override
    public void onProgress(DownloadStatus downloadStatus) {
        // NONE and PAUSE both show the paused button with 继续 (continue) and the saved progress.
        // Any state outside the five cases leaves the button as it is.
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

        // Step 1 is reported on every finish, before the install check. A resultCode of "success"
        // in any letter case shows the download-reward toast; any other code shows the server's
        // resultMsg instead.
        DiscountApi.trackTask(MainActivity.activityContext, StringCache.getInstance().get(ApkInstaller.getApkPackageName(MainActivity.activityContext, downloadFile.getAbsolutePath())), 1, new BaseCallback<OKResponse>() {
            @Override
            public void onSuccess(ApiCall<OKResponse> apiCall) {
                if (apiCall.body().resultCode.equalsIgnoreCase("success")) {
                    ToastUtils.show("下载奖励已下发，请金币记录中查看");
                } else {
                    ToastUtils.show(apiCall.body().resultMsg);
                }
            }
        });
        // An already installed package is opened directly, so step 2 is never reported on this
        // path.
        if (ApkInstaller.isApkInstalled(MainActivity.activityContext, downloadFile)) {
            progressButton.setState(0);
            progressButton.setCurrentText("打开");
            ApkInstaller.openApp(MainActivity.activityContext, ApkInstaller.getApkPackageName(MainActivity.activityContext, downloadFile.getAbsolutePath()));
        } else {
            //开始安装
            progressButton.setState(0);
            progressButton.setCurrentText("安装");
            ApkInstaller.installApk(MainActivity.activityContext, downloadFile.getAbsolutePath());
            // This replaces whatever hook MainActivity.refreshListener held. If two downloads
            // finish before either hook runs, only the later one relabels its button and reports
            // step 2. The hook clears the field before doing its work, so it fires at most once
            // per assignment.
            MainActivity.refreshListener = new SimpleCallback() {
                @Override
                public void execute() {
                    MainActivity.refreshListener = null;

                    progressButton.setState(0);
                    progressButton.setTextCoverColor(Color.WHITE);
                    progressButton.setCurrentText("打开");

                    // The "" + prefix turns the cached value into a String, and a null value
                    // becomes the text "null". The toast logic mirrors step 1 but names the
                    // install reward.
                    DiscountApi.trackTask(MainActivity.activityContext, "" + StringCache.getInstance().get(ApkInstaller.getApkPackageName(MainActivity.activityContext, downloadFile.getAbsolutePath())), 2, new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> apiCall) {
                            if (apiCall.body().resultCode.equalsIgnoreCase("success")) {
                                ToastUtils.show("安装奖励已下发，请金币记录中查看");
                            } else {
                                ToastUtils.show(apiCall.body().resultMsg);
                            }
                        }
                    });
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
