/*
 * Shows a modal ad prompt with a coin text and reports which of its two image buttons was tapped.
 * One shared instance is reached through getInstance, but each showAdDialog call inflates new
 * views and builds a new Dialog, so nothing carries over between shows. Both buttons dismiss the
 * dialog and then call the optional listener with 0 for the close image or 1 for the go image.
 */
package com.melvifen.discout.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.discout.R;

import java.util.concurrent.TimeUnit;

public class AdDialog {
    static AdDialog instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AdDialog getInstance(){
        if(instance==null){
            instance = new AdDialog();
        }
        return instance;
    }

    public   void showAdDialog(final Context context, String coin,final AdClickListener listener) {
        // The view is inflated without a parent, so its size comes from the layout params passed
        // to setContentView below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_ad_git,  null, false);
        ImageView close = contentView.findViewById(R.id.select_from_one);
        TextView text = contentView.findViewById(R.id.tv_count);
        ImageView go = contentView.findViewById(R.id.select_from_two);

        text.setText(coin);
        final Dialog dialog = new Dialog(context, R.style.walletFrameWindowStyle);
        // throttleFirst keeps only the first tap in each one-second window, so a quick double tap
        // cannot dismiss the dialog and call the listener twice.
        com.jakewharton.rxbinding2.view.RxView.clicks(close).throttleFirst(1L, TimeUnit.SECONDS).subscribe(event -> {
            dialog.dismiss();
            if(listener!=null){
                listener.onClick(0);
            }
        });

        com.jakewharton.rxbinding2.view.RxView.clicks(go).throttleFirst(1L, TimeUnit.SECONDS).subscribe(event -> {
            dialog.dismiss();
            if(listener!=null){
                listener.onClick(1);
            }
        });

        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touches outside the dialog and the back key both leave it open, so the two buttons are
        // the only way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The window attributes are changed only after show(). The context must be an Activity or
        // this cast throws. On a 1080-pixel-wide display the width becomes 864.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    public interface AdClickListener{
        void onClick(int position);
    }
}
