/*
 * Shows the detail screen of one reward task and drives a single button that opens, downloads,
 * pauses, resumes or installs the task's app. onCreate binds the views and calls loadTask, which
 * fetches the task by the "taskid" intent extra. On success the task is stored in `task` and
 * bindTaskData fills the reward rows, sets the button's first state and installs a click handler
 * that calls startDownload. `task`, `downloadTask` and `context` are shared by these steps, so
 * none of them can run before onCreate and a successful fetch. After an install, a callback parked
 * in MainActivity.refreshListener switches the button to "open" and reports the install when the
 * app's checksum matches.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.network.download.DownloadManager;
import com.network.download.task.DownloadTask;
import com.network.http.RequestFactory;
import com.network.http.model.ApiCall;
import com.network.http.model.DownloadStatus;
import com.network.http.request.DownloadRequest;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.R;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.download.DownloadManager2;
import com.melvifen.discout.download.GameDetailDownloadListener;
import com.melvifen.discout.download.TaskDetailDownloadListener;
import com.melvifen.discout.callback.SimpleCallback;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.task.TaskBean;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.ApkInstaller;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.SafeClickListener;
import com.melvifen.discout.utils.StringCache;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.PackageUtils;
import com.melvifen.discout.utils.UrlConfig;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.discout.utils.ApkChecksum;
import com.melvifen.discout.view.DownloadProgressButton;

import java.io.File;

//任务详情
public class TaskDownLoadActivity extends SwipeBackActivity {
    /**
     * Download task for the task's URL, looked up in DownloadManager or created in startDownload;
     * it stays null until one of those runs.
     */
    private DownloadTask downloadTask;
    /**
     * Set to this in onCreate; the click handler and startDownload use it, so they depend on
     * onCreate having run first.
     */
    private Context context;
    /**
     * Null until loadTask succeeds; bindTaskData, the click handler and startDownload all
     * dereference it without checks.
     */
    private TaskBean task;

    @BindView(R.id.download_game)
    DownloadProgressButton mDownloadProgressButton;

    @BindView(R.id.textHeadTitle)
    TextView top_title;

    @BindView(R.id.game_icon)
    SimpleDraweeView game_icon;

    @BindView(R.id.game_name)
    TextView game_name;

    @BindView(R.id.tv_intro)
    TextView tv_intro;

    @BindView(R.id.tv_count)
    TextView tv_count;

    @BindView(R.id.ll_intro)
    LinearLayout ll_intro;

    @BindView(R.id.rl_back)
    RelativeLayout rl_back;

    @BindView(R.id.rl_active_size)
    RelativeLayout rl_active_size;

    @BindView(R.id.tv_active_size)
    TextView tv_active_size;

    @BindView(R.id.tv_install_size)
    TextView tv_install_size;

    @BindView(R.id.tv_intro_tips)
    TextView tv_intro_tips;

    @BindView(R.id.tv_download_size)
    TextView tv_download_size;

    @BindView(R.id.tv_open_size)
    TextView tv_open_size;

    @BindView(R.id.tv_use_time_size)
    TextView tv_use_time_size;

    @BindView(R.id.tv_tomorrow_size)
    TextView tv_tomorrow_size;

    @BindView(R.id.rl_download_size)
    RelativeLayout rl_download_size;

    @BindView(R.id.rl_install_size)
    RelativeLayout rl_install_size;

    @BindView(R.id.rl_open_size)
    RelativeLayout rl_open_size;

    @BindView(R.id.rl_use_time_size)
    RelativeLayout rl_use_time_size;

    @BindView(R.id.rl_tomorrow_size)
    RelativeLayout rl_tomorrow_size;

    private boolean mFirstRun = true;

    /**
     * The request is asynchronous, so the screen stays empty until onSuccess binds the data; on
     * error a toast is shown and the screen closes, so bindTaskData never sees a null task from
     * this path.
     */
    private void loadTask() {

        DiscountApi.getTaskDetail(this, getIntent().getStringExtra("taskid"), new BaseCallback<OKResponse<TaskBean>>() {
            @Override
            public void onError(ApiCall<OKResponse<TaskBean>> call) {
                ToastUtils.show("请求失败");
                finish();
            }

            @Override
            public void onSuccess(ApiCall<OKResponse<TaskBean>> call) {
                task = call.body().data;
                bindTaskData();
            }
        });
    }


    /**
     * Each reward row shows "+N金币" from its getter, so an install coin of 5 reads "+5金币"; the
     * total row is always shown.
     */
    private void bindTaskData() {
        top_title.setText("任务详情");
        tv_download_size.setText("+"+task.getDownloadcoin()+"金币");
        tv_install_size.setText("+"+task.getInstallcoin()+"金币");
        tv_open_size.setText("+"+task.getOpencoin()+"金币");
        tv_active_size.setText("+"+task.getActivecoin()+"金币");
        tv_tomorrow_size.setText("+"+task.getLogincoin()+"金币");
        tv_use_time_size.setText("+"+task.getUsedcoin()+"金币");
        tv_count.setText("+"+task.getAllCoin()+"金币");

        // Rows whose reward is 0 are hidden; rows with any other value keep their default
        // visibility.
        if(task.getDownloadcoin()==0){
            rl_download_size.setVisibility(View.GONE);
        }
        if(task.getInstallcoin()==0){
            rl_install_size.setVisibility(View.GONE);
        }
        if(task.getOpencoin()==0){
            rl_open_size.setVisibility(View.GONE);
        }
        if(task.getUsedcoin()==0){
            rl_use_time_size.setVisibility(View.GONE);
        }
        if(task.getActivecoin()==0){
            rl_active_size.setVisibility(View.GONE);
        }
        if(task.getLogincoin()==0){
            rl_tomorrow_size.setVisibility(View.GONE);
        }
        mDownloadProgressButton.setShowBorder(false);
        mDownloadProgressButton.setButtonRadius(10);
        mDownloadProgressButton.setmTextSize(40);

        mDownloadProgressButton.setmBackgroundColor(Color.parseColor("#40CC00"));
        // The radius is set twice; this later value of 20 is the one left in place.
        mDownloadProgressButton.setButtonRadius(20);
        mDownloadProgressButton.setTextCoverColor(Color.WHITE);



        game_name.setText(task.getTaskname());
        game_icon.setImageURI(UrlConfig.resolveUrl(task.getIcon()));

        // First button state: "打开" if the package is installed, the manager's live state if a task
        // for this URL already exists, and "立即下载" otherwise.
        if (PackageUtils.isPackageInstalled(this, task.getApppackname())) {
            mDownloadProgressButton.setCurrentText("打开");
        } else {
            if (DownloadManager.getInstance().getTask(task.getTaskurl()) != null) {

                // register returns the task, so the chain both stores it and attaches a listener
                // that keeps the button's progress up to date.
                downloadTask = DownloadManager.getInstance().getTask(task.getTaskurl())
                        .register(new GameDetailDownloadListener(mDownloadProgressButton));
                DownloadManager2.getInstance().updateDetailButtonState(this,
                        mDownloadProgressButton, downloadTask);
            } else {
                mDownloadProgressButton.setCurrentText("立即下载");
            }
        }

        mDownloadProgressButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Installation is checked again at click time because the app may have been
                // installed or removed since the screen was bound.
                if (PackageUtils.isPackageInstalled(context, task.getApppackname())) {
                    ApkInstaller.openApp(context, task.getApppackname());
                } else {
                    // The task is looked up afresh on every click; a null result makes
                    // startDownload create a new one.
                    downloadTask = DownloadManager.getInstance().getTask(task.getTaskurl());
                    startDownload();
                }
            }
        });

    }

    /**
     * Without an access token the user is sent to log in and nothing else happens. Otherwise a
     * task is made to exist, the task ID is mapped to the package name, and the click is turned
     * into an action that depends on the download state.
     */
    private void startDownload() {
        if (TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
            Navigator.requireLogin((Activity) context);
        } else {
            if (downloadTask == null) {
                // no task yet: create a new request and a new task
                DownloadRequest<File> request = RequestFactory.create(task.getTaskurl());
                // A new task is keyed by the download URL, given the task ID, saved and bound to
                // the button before being started below.
                downloadTask = DownloadManager.createTask(task.getTaskurl(), request)
                        .withId(task.getTaskid())
                        .save()
                        .register(new TaskDetailDownloadListener(mDownloadProgressButton));
            } else {
                // the previous download failed, so start over
                if(downloadTask.status.state==DownloadStatus.ERROR){
                    // A failed task is removed and replaced by a fresh one; the switch below then
                    // acts on the new task's state.
                    downloadTask.remove();
                    DownloadRequest<File> request = RequestFactory.create(task.getTaskurl());
                    downloadTask = DownloadManager.createTask(task.getTaskurl(), request)
                            .withId(task.getId())
                            .save()
                            .register(new TaskDetailDownloadListener(mDownloadProgressButton));
                }

            }
            // The task ID, as a string, is mapped to the package name on every click that gets
            // past the login check, whatever the download state.
            StringCache.getInstance().put( task.getTaskid()+"", task.getApppackname());

            // loading: pause it; finished: install or open it; others: start
            switch (downloadTask.status.state) {
                case DownloadStatus.NONE:
                case DownloadStatus.WAITING:
                case DownloadStatus.PAUSE:
                case DownloadStatus.ERROR:
                    downloadTask.start();
                    break;
                case DownloadStatus.LOADING:
                    downloadTask.pause();
                    break;
                case DownloadStatus.FINISH:
                    // A finished task is checked on disk first. File.length returns 0 both for an
                    // empty file and for one that does not exist, so either case removes the task,
                    // downloads again and returns before any install.
                    File file = new File(downloadTask.status.filePath);
                    if(file == null || file.length() == 0) {
                        downloadTask.remove();
                        DownloadRequest<File> request = RequestFactory.create(task.getTaskurl());
                        downloadTask = DownloadManager.createTask(task.getTaskurl(), request)
                                .withId(task.getTaskid())
                                .save()
                                .register(new TaskDetailDownloadListener(mDownloadProgressButton));
                        downloadTask.start();
                        return;
                    }
                    // If the APK's package is already installed, it is opened by the package name
                    // read from the APK; otherwise the system installer is launched.
                    if (ApkInstaller.isApkInstalled(context, file)) {
                        ApkInstaller.openApp(context, ApkInstaller.getApkPackageName(context, file.getAbsolutePath()));
                    } else {
                        ApkInstaller.installApk(context, file.getAbsolutePath());

                        // The install finishes outside this screen, so a callback is left in
                        // MainActivity.refreshListener. It clears itself first so that it runs
                        // only once per install, then sets the button to state 0 with the "打开"
                        // text.
                        MainActivity.refreshListener = new SimpleCallback() {
                            @Override
                            public void execute() {
                                MainActivity.refreshListener = null;
                                mDownloadProgressButton.setState(0);
                                mDownloadProgressButton.setTextCoverColor(Color.WHITE);
                                mDownloadProgressButton.setCurrentText("打开");
                                String checksum = ApkChecksum.getChecksum(context, task.getApppackname());
                                // The installed app's checksum is compared with the task's
                                // appcrc32, ignoring case; only a match reports event 2 for this
                                // task, using MainActivity's context instead of this screen's.
                                if (checksum.equalsIgnoreCase(task.getAppcrc32())) {
                                    DiscountApi.trackTask(MainActivity.activityContext,""+task.getTaskid(), 2, new BaseCallback<OKResponse>() {
                                        @Override
                                        public void onSuccess(ApiCall<OKResponse> call) {
                                            // A resultCode of "success", in any case, shows the
                                            // reward toast; any other code shows the server's
                                            // resultMsg.
                                            if(call.body().resultCode.equalsIgnoreCase("success")){
                                                ToastUtils.show("安装奖励已下发，请金币记录中查看");
                                            }else {
                                                ToastUtils.show(call.body().resultMsg);
                                            }

                                        }
                                    });
                                }
                            }
                        };
                    }
                    break;
            }

        }
    }

    private void setupBackButton() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Above KITKAT the usage-stats app-op is checked for this app's own UID and package, and only
     * MODE_ALLOWED counts as granted; at KITKAT or below the result is always true.
     */
    private boolean hasUsageStatsPermission() {
        boolean granted;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
            granted = mode == AppOpsManager.MODE_ALLOWED;
        } else {
            return true;
        }
        return granted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1101 is handled; it shows a toast saying whether usage access is now
        // granted, and any exception from the check is logged instead of being thrown.
        if (requestCode == 1101) {
            try {
                if (!hasUsageStatsPermission()) {
                    ToastUtils.show("未获取权限");
                } else {
                    ToastUtils.show("已获取权限");
                }
            } catch (Exception e) {
                Log.i("e", "e:" + e);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the required view lookups would find
        // nothing; context must be set before loadTask, whose callbacks lead to code that uses it.
        setContentView(R.layout.activity_task_download);
        ButterKnife.bind(this);
        context = this;
        loadTask();
        setupBackButton();
        DiscountApi.saveAccessLog("22");
    }
}
