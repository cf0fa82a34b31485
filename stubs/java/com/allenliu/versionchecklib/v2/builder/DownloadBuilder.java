// Replacement for CheckVersionLib's DownloadBuilder (com.allenliu.versionchecklib.v2.builder): shows the
// app's version dialog; its commit view downloads the APK with okhttp3 off the main thread (downloading
// dialog and notification follow the progress) and hands the file to the installer; cancelling a
// dialog calls the force-update listener when one is set.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {
    private static final String TAG = "versionchecklib";
    private static final int NOTIFICATION_ID = 1;
    private final UIData uiData;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CustomVersionDialogListener versionDialogListener;
    private CustomDownloadingDialogListener downloadingDialogListener;
    private boolean showDownloadingDialog;
    private boolean forceRedownload;
    private NotificationBuilder notificationBuilder;
    private ForceUpdateListener forceUpdateListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        versionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        showDownloadingDialog = show;
        return this;
    }

    /** When false, an APK already downloaded is installed without downloading it again. */
    public DownloadBuilder setForceRedownload(boolean force) {
        forceRedownload = force;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        downloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder setNotificationBuilder(NotificationBuilder builder) {
        notificationBuilder = builder;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        forceUpdateListener = listener;
        return this;
    }

    public void excuteMission(final Context context) {
        // The dialog always comes from versionDialogListener, so without a listener this throws
        // NullPointerException; CheckVersionLib shows its own default version dialog when no
        // custom one is set.
        final Dialog dialog = versionDialogListener.getCustomVersionDialog(context, uiData);
        View commit = findView(dialog, "versionchecklib_version_dialog_commit");
        View cancel = findView(dialog, "versionchecklib_version_dialog_cancel");
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                download(context);
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        dialog.setOnCancelListener(d -> onCancelled());
        dialog.show();
    }

    private static View findView(Dialog dialog, String name) {
        Context context = dialog.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : dialog.findViewById(id);
    }

    private void onCancelled() {
        if (forceUpdateListener != null) {
            forceUpdateListener.onShouldForceUpdate();
        }
    }

    private void download(final Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File apk = new File(new File(base, "versionchecklib"), context.getPackageName() + ".apk");
        if (!forceRedownload && apk.exists()) {
            install(context, apk);
            return;
        }
        apk.getParentFile().mkdirs();
        final Dialog downloadingDialog = showDownloadingDialog && downloadingDialogListener != null
                ? downloadingDialogListener.getCustomDownloadingDialog(context, 0, uiData) : null;
        if (downloadingDialog != null) {
            downloadingDialog.setOnCancelListener(d -> onCancelled());
            downloadingDialog.show();
        }
        showProgress(context, downloadingDialog, 0);
        new OkHttpClient().newCall(new Request.Builder().url(uiData.downloadUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> finish(context, downloadingDialog, apk, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                IOException failure = null;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int shown = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != shown) {
                                shown = progress;
                                mainHandler.post(() -> showProgress(context, downloadingDialog, progress));
                            }
                        }
                    }
                } catch (IOException e) {
                    failure = e;
                }
                final IOException error = failure;
                mainHandler.post(() -> finish(context, downloadingDialog, apk, error));
            }
        });
    }

    private void showProgress(Context context, Dialog downloadingDialog, int progress) {
        if (downloadingDialog != null) {
            downloadingDialogListener.updateUI(downloadingDialog, progress, uiData);
        }
        if (notificationBuilder != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(TAG, uiData.title, NotificationManager.IMPORTANCE_LOW));
            }
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, TAG)
                    .setSmallIcon(notificationBuilder.icon)
                    .setContentTitle(uiData.title)
                    .setContentText(progress + "%")
                    .setProgress(100, progress, false)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .build());
        }
    }

    private void finish(Context context, Dialog downloadingDialog, File apk, IOException error) {
        if (downloadingDialog != null) {
            downloadingDialog.dismiss();
        }
        if (notificationBuilder != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
        // A failed download is only logged here and its file deleted, with no further UI;
        // CheckVersionLib by default shows a download-failed dialog that offers a retry.
        if (error != null) {
            Log.w(TAG, "download of " + uiData.downloadUrl + " failed", error);
            apk.delete();
        } else {
            install(context, apk);
        }
    }

    /** Hands the APK to the package installer (shared through the app's FileProvider from Android 7.0). */
    private static void install(Context context, File apk) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
