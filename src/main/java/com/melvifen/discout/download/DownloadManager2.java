/*
 * A lazily created singleton that drives a game's download from a button press. startDownload
 * reuses the given DownloadTask, or creates or rebuilds one, and records the game for install
 * tracking. It then acts on the task's state: start, pause, or open or install a finished file.
 * Last, it repaints the button through one of two renderers, chosen by the listener's name.
 * updateButtonState changes border and background colour along with state and text, while
 * updateDetailButtonState changes only state, progress and text.
 */
package com.melvifen.discout.download;

import android.content.Context;
import android.graphics.Color;

import com.network.http.RequestFactory;
import com.network.http.model.ApiCall;
import com.network.http.model.DownloadStatus;
import com.network.http.request.DownloadRequest;
import com.network.download.DownloadManager;
import com.network.download.task.DownloadTask;
import com.network.server.download.DownloadListener;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.callback.SimpleCallback;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.ApkInstaller;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.GameInstallTracker;
import com.melvifen.discout.view.DownloadProgressButton;

import java.io.File;

public class DownloadManager2 {
    private static DownloadManager2 instance;

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * downloadTask may be null when the game has no saved task. game supplies downurl, id, gameid
     * and packname, and listener.name must be non-null because it is compared at the end.
     */
    public void startDownload(final Context context,
                              DownloadTask downloadTask,
                              final Game game,
                              final DownloadProgressButton button,
                              DownloadListener listener) {
        if (downloadTask == null) {
            DownloadRequest<File> req = RequestFactory.create(game.downurl);
            // A new task is keyed by game.id, carries the game as extra data, is saved and is
            // bound to the listener before any state is read.
            downloadTask = DownloadManager.createTask(game.downurl, req).withId(game.id).withExtra(game).save()
                    .register(listener);
            // Each new task triggers a type 1 download report to the server; the response is
            // ignored.
            DiscountApi.getDownloadUrlType1(context, game.gameid, new BaseCallback<OKResponse>() {
                @Override
                public void onSuccess(ApiCall<OKResponse> call) {

                }
            });
        } else if (downloadTask.status.state == DownloadStatus.ERROR) {
            // A failed task is discarded and rebuilt the same way, so the switch below acts on the
            // new task instead of the failed one.
            downloadTask.remove();
            DownloadRequest<File> req = RequestFactory.create(game.downurl);
            downloadTask = DownloadManager.createTask(game.downurl, req).withId(game.id).withExtra(game).save()
                    .register(listener);
            DiscountApi.getDownloadUrlType1(context, game.gameid, new BaseCallback<OKResponse>() {
                @Override
                public void onSuccess(ApiCall<OKResponse> call) {

                }
            });
        }

        // Runs on every press, whatever the task's state, pairing game.gameid with game.packname.
        GameInstallTracker.getInstance().trackInstall(game.gameid, game.packname);
        // Each press toggles the download. For example, a press while LOADING pauses the task, and
        // a press while PAUSE resumes it.
        switch (downloadTask.status.state) {
            case DownloadStatus.NONE:
            case DownloadStatus.WAITING:
            case DownloadStatus.PAUSE:
            case DownloadStatus.ERROR: {
                //开始下载
                downloadTask.start();
                break;
            }
            case DownloadStatus.LOADING: {
                //暂停下载
                downloadTask.pause();
                break;
            }
            case DownloadStatus.FINISH: {
                //已经下载完成
                File file = new File(downloadTask.status.filePath);
                // A missing or empty file has length 0. In that case the finished task is removed,
                // rebuilt from game.downurl and started again.
                if (file == null || file.length() == 0) {
                    downloadTask.remove();
                    DownloadRequest<File> req = RequestFactory.create(game.downurl);
                    downloadTask = DownloadManager.createTask(game.downurl, req).withId(game.id).withExtra(game).save().register(listener);
                    downloadTask.start();
                } else {
                    // An installed APK is opened by its package name. Otherwise the installer is
                    // launched and a one-shot refresh callback is left to switch the button to
                    // "打开".
                    if (ApkInstaller.isApkInstalled(context, file)) {
                        ApkInstaller.openApp(context, ApkInstaller.getApkPackageName(context, file.getAbsolutePath()));
                    } else {
                        ApkInstaller.installApk(context, file.getAbsolutePath());
                        MainActivity.refreshListener = new SimpleCallback() {
                            @Override
                            public void execute() {
                                // The callback clears itself first, so it runs at most once per
                                // install started here.
                                MainActivity.refreshListener = null;
                                button.setState(0);
                                button.setTextCoverColor(Color.WHITE);
                                button.setCurrentText("打开");
                            }
                        };
                    }
                }
                break;
            }
        }
        // If the FINISH branch rebuilt the task, this renders the new task. A listener with any
        // other name leaves the button untouched here.
        if (listener.name.equals("GameDetailDownloadListener")) {
            //更新button的状态
            updateDetailButtonState(context, button, downloadTask);
        } else if (listener.name.equals("BtnDownloadListener")) {
            updateButtonState(context, button, downloadTask);
        }
    }

    /**
     * 更新button的下载状态显示
     */
    public void updateButtonState(Context context, DownloadProgressButton button, DownloadTask downloadTask) {
        //获取downloadTask中最新的status
        DownloadStatus status = downloadTask.status;
        // Example: while paused or loading, the button gets a #FFD700 background and no border;
        // once failed or finished, it gets gray with a border. A failed task uses state 2 with
        // "下载失败".
        switch (status.state) {
            case DownloadStatus.NONE:
            case DownloadStatus.PAUSE: {
                //下载暂停
                button.setState(2);
                button.setProgressText("", status.progress);
                button.setCurrentText("继续");
                button.setShowBorder(false);
                button.setmBackgroundColor(Color.parseColor("#FFD700"));
                break;
            }
            case DownloadStatus.LOADING: {
                //下载中
                button.setState(1);
                button.setProgressText("", status.progress);
                button.setShowBorder(false);
                button.setmBackgroundColor(Color.parseColor("#FFD700"));
                break;
            }
            case DownloadStatus.ERROR: {
                //下载失败
                button.setState(2);
                button.setCurrentText("下载失败");
                button.setShowBorder(true);
                button.setmBackgroundColor(Color.GRAY);
                break;
            }
            case DownloadStatus.FINISH: {
                //下载完成
                if (ApkInstaller.isApkInstalled(context, new File(downloadTask.status.filePath))) {
                    button.setState(0);
                    button.setCurrentText("打开");
                    button.setShowBorder(true);
                    button.setmBackgroundColor(Color.GRAY);
                } else {
                    button.setState(0);
                    button.setCurrentText("安装");
                    button.setShowBorder(true);
                    button.setmBackgroundColor(Color.GRAY);
                }
            }
        }
    }

    /**
     * 更新detail button状态
     */
    public void updateDetailButtonState(Context context, DownloadProgressButton button, DownloadTask downloadTask) {
        //获取downloadTask中最新的status
        DownloadStatus status = downloadTask.status;
        // Same state-to-label mapping as updateButtonState, but colour and border are left as they
        // are.
        switch (status.state) {
            case DownloadStatus.NONE:
            case DownloadStatus.PAUSE: {
                //下载暂停
                button.setState(2);
                button.setProgressText("", status.progress);
                button.setCurrentText("继续");
                break;
            }
            case DownloadStatus.LOADING: {
                //下载中
                button.setState(1);
                button.setProgressText("", status.progress);
                break;
            }
            case DownloadStatus.ERROR: {
                //下载失败
                button.setState(2);
                button.setCurrentText("下载失败");
                break;
            }
            case DownloadStatus.FINISH: {
                //下载完成
                if (ApkInstaller.isApkInstalled(context, new File(downloadTask.status.filePath))) {
                    button.setState(0);
                    button.setCurrentText("打开");
                } else {
                    button.setState(0);
                    button.setCurrentText("安装");
                }
            }
        }
    }

}
