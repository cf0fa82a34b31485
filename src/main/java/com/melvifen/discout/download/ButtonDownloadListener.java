/*
 * Mirrors download lifecycle events onto one DownloadProgressButton, using button state 1 while
 * loading, 2 while paused and 0 when idle, finished or failed. When a download finishes it reports
 * the finish to the server, then either opens the already installed app or launches the installer.
 * In the install case it leaves a callback in MainActivity.refreshListener that relabels the
 * button "打开" when it is run. The listener name set in the constructor is what
 * DownloadManager2.startDownload checks to pick updateButtonState for this listener.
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

public class ButtonDownloadListener extends DownloadListener {

    private NumberFormat percentFormat;
    private DownloadProgressButton button;

    public ButtonDownloadListener(DownloadProgressButton button) {
        // DownloadManager2.startDownload compares this exact name to choose which button renderer
        // to use.
        super("BtnDownloadListener");
        this.button = button;
        this.percentFormat = NumberFormat.getPercentInstance();
        this.percentFormat.setMinimumFractionDigits(2);
    }

    @Override
    public void onStart(DownloadStatus status){
        // State 1 is the in-progress look. The progress restarts at 0 with empty text.
        button.setState(1);
        button.setProgressText("", 0);
        button.setShowBorder(false);
        button.setTextColor(Color.WHITE);
    }

    @Override
    public void onFinish(final File file, DownloadStatus status) {
        // Reports the finished download, using the game id looked up from the APK's package name.
        // The callback ignores the response.
        DiscountApi.getDownloadUrlType5(
                MainActivity.activityContext,
                GameInstallTracker.getInstance().getGameIdByPackage(
                        ApkInstaller.getApkPackageName(MainActivity.activityContext, file.getAbsolutePath())),
                new BaseCallback<OKResponse>(){
                    @Override
                    public void onSuccess(ApiCall<OKResponse> call) {

                    }
                }
        );
        // An installed package is opened at once. Otherwise the installer starts and the button
        // shows "安装" until the refresh callback runs.
        if (ApkInstaller.isApkInstalled(MainActivity.activityContext, file)) {
            button.setState(0);
            button.setCurrentText("打开");
            button.setShowBorder(false);
            button.setTextColor(Color.WHITE);
            ApkInstaller.openApp(MainActivity.activityContext,
                    ApkInstaller.getApkPackageName(MainActivity.activityContext, file.getAbsolutePath()));
        } else {
            button.setState(0);
            button.setCurrentText("安装");
            button.setShowBorder(false);
            button.setTextColor(Color.WHITE);
            ApkInstaller.installApk(MainActivity.activityContext, file.getAbsolutePath());
            // The callback clears MainActivity.refreshListener before relabelling the button, so
            // each one set here runs at most once.
            MainActivity.refreshListener = new SimpleCallback() {
                @Override
                public void execute() {
                    Log.e("aaa", "bbb-1");
                    MainActivity.refreshListener = null;
                    button.setState(0);
                    button.setTextCoverColor(Color.WHITE);
                    button.setCurrentText("打开");
                }
            };
        }
    }

    @Override
    public void onProgress(DownloadStatus status) {
        // NONE and PAUSE both render as paused with "继续" and keep the last progress value.
        switch (status.state) {
            case DownloadStatus.NONE:
            case DownloadStatus.PAUSE: {
                //下载暂停
                button.setState(2);
                button.setProgressText("", status.progress);
                button.setCurrentText("继续");
                button.setShowBorder(false);
                button.setTextColor(Color.WHITE);
                break;
            }
            case DownloadStatus.LOADING: {
                //下载中
                button.setState(1);
                button.setProgressText("", status.progress);
                button.setShowBorder(false);
                button.setTextColor(Color.WHITE);
                break;
            }
            // Same look as onError, but this path also sets white text.
            case DownloadStatus.ERROR: {
                //下载失败
                button.setState(0);
                button.setCurrentText("下载失败");
                button.setShowBorder(false);
                button.setTextColor(Color.WHITE);
                break;
            }
            // This is the last case, so the missing break cannot fall through.
            case DownloadStatus.FINISH: {
                //下载完成
                button.setState(0);
                button.setCurrentText("安装");
                button.setShowBorder(false);
                button.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onError(DownloadStatus status) {
        //下载失败
        button.setState(0);
        button.setCurrentText("下载失败");
        button.setShowBorder(false);
        // status.exception is dereferenced, so an error status must carry an exception.
        status.exception.printStackTrace();
    }

    @Override
    public void onRemove(DownloadStatus status) {
        //下载被移除
        System.out.println("onRemove: " + status);
    }
}
