/*
 * Shows a short toast for a non-empty message. Null or empty text shows nothing, and any exception
 * from building or showing the toast is printed rather than thrown.
 */
package com.melvifen.discout.utils.webapp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;


/*
 * 土丝显示工具类
 * */
public class ToastHelper {

    public static void showToast(Context context, String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
