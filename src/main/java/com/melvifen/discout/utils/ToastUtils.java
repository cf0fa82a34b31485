package com.melvifen.discout.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvifen.discout.AppContext;
import com.melvifen.discout.utils.webapp.ToastHelper;

/**
 * Short toasts. show(String) uses the application context and may be called from any thread;
 * off the main thread it posts the toast there.
 */
public class ToastUtils {

    public static void show(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(AppContext.getContext(), msg);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(AppContext.getContext(), msg));
        }
    }

    public static void show(Context context, String msg) {
        ToastHelper.showToast(context, msg);
    }
}
