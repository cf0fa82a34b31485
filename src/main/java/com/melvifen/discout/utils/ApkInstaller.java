package com.melvifen.discout.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.melvifen.discout.utils.webapp.DyFileProvider;

import java.io.File;

/**
 * Reads, installs and opens downloaded APK files.
 */
public class ApkInstaller {

    private static final String FILE_PROVIDER_AUTHORITY = "com.melvifen.jzq.fileprovider";

    /**
     * The package name inside an APK file, or null if the file is no APK.
     */
    public static String getApkPackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    /**
     * Whether the package inside the APK file is installed.
     */
    public static boolean isApkInstalled(Context context, File apk) {
        return PackageUtils.isPackageInstalled(context, getApkPackageName(context, apk.getAbsolutePath()));
    }

    /**
     * Starts an installed package's launch activity.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the system installer on an APK file; from Android 7 on the file is handed over through
     * DyFileProvider.
     */
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = DyFileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
