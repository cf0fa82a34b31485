/*
 * Fetches the app config from the server, stores the domains it carries in DomainConfig, and
 * starts an update when the server's versionid is higher than the installed versionCode. The
 * update is a download-only AllenVersionChecker mission with custom layouts for the prompt and
 * progress dialogs. Config type 2 gets the two-button prompt and a force-update listener that
 * finishes the calling Activity; any other type gets the one-button prompt and an empty force
 * listener. The singleton keeps the Context from the last checkUpdate call, which updateUI uses
 * for its progress text, and records whether the last check found a newer version.
 */
package com.melvifen.discout.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.melvifen.discout.R;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.AppConfig;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.view.LayoutDialog;

public class AppUpdater {
    private static AppUpdater instance;
    /**
     * Set by checkUpdate. It must be set before the downloading dialog's updateUI runs, because
     * that method reads it.
     */
    private Context context;
    private static int defaultType = 2;

    public static AppUpdater getInstance() {
        if (instance == null) {
            instance = new AppUpdater();
        }
        return instance;
    }

    /**
     * Returns an empty string if the package lookup throws.
     */
    public static final String getVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * A null config leaves DomainConfig unchanged. courseUrl is stored as the fallback domain.
     */
    private void saveDomains(AppConfig appConfig) {
        if (appConfig != null) {
            DomainConfig.getInstance().setDomain(appConfig.maindomain);
            DomainConfig.getInstance().setImageDomain(appConfig.imagedomain);
            DomainConfig.getInstance().setPayDomain(appConfig.paydomain);
            DomainConfig.getInstance().setDownloadDomain(appConfig.downdomain);
            DomainConfig.getInstance().setFallbackDomain(appConfig.courseUrl);
        }
    }

    /**
     * Returns 0 if the lookup fails, so any server versionid above 0 then counts as newer.
     */
    public static final int getVersionCode(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        return versionCode;
    }



    /**
     * Builds the one-button prompt and fills only its message view with the update content.
     */
    private CustomVersionDialogListener createSimpleDialogListener() {
        return new CustomVersionDialogListener() {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {
                LayoutDialog baseDialog = new LayoutDialog(context, R.style.BaseDialog, R.layout.custom_dialog_one_layout);

                TextView textView = baseDialog.findViewById(R.id.tv_msg);

                textView.setText(versionBundle.getContent());
                return baseDialog;
            }
        };
    }

    /**
     * Same as the one-button prompt, but a touch outside the dialog closes it.
     */
    private CustomVersionDialogListener createTwoButtonDialogListener() {
        return new CustomVersionDialogListener() {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {
                LayoutDialog baseDialog = new LayoutDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);

                TextView textView = baseDialog.findViewById(R.id.tv_msg);

                textView.setText(versionBundle.getContent());
                baseDialog.setCanceledOnTouchOutside(true);
                return baseDialog;
            }
        };
    }

    /**
     * 下载对话
     *
     */
    private CustomDownloadingDialogListener createDownloadingDialogListener() {
        // The library calls getCustomDownloadingDialog to create the progress dialog and updateUI
        // to refresh it with each new progress value.
        return new CustomDownloadingDialogListener() {
            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                return new LayoutDialog(context, R.style.BaseDialog, R.layout.custom_download_layout);
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                TextView tvProgress = dialog.findViewById(R.id.tv_progress);
                ProgressBar progressBar = dialog.findViewById(R.id.pb);
                progressBar.setProgress(progress);
                // Uses the context field saved by checkUpdate, not the dialog's own context. A
                // progress of 42 is formatted into the versionchecklib_progress string resource.
                tvProgress.setText(context.getResources().getString(R.string.versionchecklib_progress, progress));
            }
        };
    }

    private boolean checking = false;
    private boolean hasNewVersion = false;


    /**
     * Runs asynchronously, and all follow-up work happens in the callback. For type 2 configs the
     * context must be an Activity, because the force-update listener casts it.
     */
    public void checkUpdate(final Context context, final boolean showToast) {
        this.context = context;
        DiscountApi.checkUpdate(new BaseCallback<OKResponse<AppConfig>>() {
            @Override
            public void onSuccess(com.network.http.model.ApiCall<OKResponse<AppConfig>> response) {
                AppConfig appConfig = response.body().data;
                // Called before the null check because saveDomains handles null itself.
                saveDomains(appConfig);
                if (appConfig == null) {
                    // With no config, the method also returns before the toast, so the user gets
                    // no feedback.
                    return;
                }

                int versionCode = getVersionCode(context);
                int versionid = appConfig.versionid;
                // The same downdomain value is used both as the download URL and as the stored
                // download domain.
                final String downloadUrl = appConfig.downdomain;
                String content = appConfig.content;
                // For example, versionid 15 against an installed 14 gives true, and the field
                // keeps this result until the next successful check.
                hasNewVersion = versionid > versionCode;
                if (hasNewVersion) {
                    // Type 2 uses the two-button prompt, and its force-update listener closes the
                    // calling Activity.
                    if(appConfig.type ==2){
                        AllenVersionChecker
                                .getInstance()
                                .downloadOnly(
                                        UIData.create().setDownloadUrl(downloadUrl)
                                        .setTitle("版本更新")
                                        .setContent(content)
                                ).setCustomVersionDialogListener(createTwoButtonDialogListener()).setShowDownloadingDialog(true)
                                .setForceRedownload(true)
                                .setCustomDownloadingDialogListener(createDownloadingDialogListener())
                                .setNotificationBuilder(NotificationBuilder.create().setIcon(R.drawable.app_icon))
                                .setForceUpdateListener(new ForceUpdateListener() {
                                    @Override
                                    public void onShouldForceUpdate() {
                                        ((Activity) context).finish();
                                    }
                                }).excuteMission(context);
                    }else{
                        // Any other type uses the one-button prompt with an empty force-update
                        // listener.
                        AllenVersionChecker
                                .getInstance()
                                .downloadOnly(
                                        UIData.create().setDownloadUrl(downloadUrl)
                                       .setTitle("版本更新")
                                        .setContent(content)
                                ).setCustomVersionDialogListener(createSimpleDialogListener()).setShowDownloadingDialog(true)
                                .setCustomDownloadingDialogListener(createDownloadingDialogListener())
                                .setForceRedownload(true)
                                .setNotificationBuilder(NotificationBuilder.create().setIcon(R.drawable.app_icon))
                                .setForceUpdateListener(new ForceUpdateListener() {
                                    @Override
                                    public void onShouldForceUpdate() {
                                    }
                                }).excuteMission(context);
                    }
                }

                // The toast appears only when the caller asked for it and the installed version is
                // already current.
                if (showToast && !hasNewVersion) {
                    Toast.makeText(context, "最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public boolean isChecking() {
        return checking;
    }

    /**
     * Reflects the most recent successful check, and is false before any check has completed.
     */
    public boolean hasNewVersion() {
        return hasNewVersion;
    }
}
