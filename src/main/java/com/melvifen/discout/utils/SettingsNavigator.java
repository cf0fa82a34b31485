package com.melvifen.discout.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsNavigator {

    /**
     * Opens this app's details page in the system settings, where its permissions are granted.
     * The only caller passes false for flag, and nothing shows what true would change.
     */
    public static void openPermissionSettings(Activity activity, boolean flag) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
