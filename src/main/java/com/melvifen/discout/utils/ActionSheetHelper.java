/*
 * Shows a full-width dialog pinned to the bottom of the screen, built from one layout in two
 * modes: two labelled choices, or the fixed notes text with both choices hidden. createDialog is
 * shared by both modes. It requests a window without a title, sets the content, makes the cancel
 * view dismiss the dialog, and sizes and anchors the window. The single shared instance keeps
 * nothing between calls, so each show inflates a fresh view and a new dialog.
 */
package com.melvifen.discout.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melvifen.discout.R;

/**
 * Bottom sheet: either two choices and cancel, or the withdrawal notes.
 */
public class ActionSheetHelper {
    /**
     * Created on the first getInstance call.
     */
    private static ActionSheetHelper instance;

    /**
     * The withdrawal rules the withdraw screen follows.
     */
    private static final String WITHDRAW_NOTES = "提现金额将转入您绑定的微信，提交后请等待系统处理。";

    public interface SheetItemListener {
        void onItemClick(int which);
    }

    public static ActionSheetHelper getInstance() {
        if (instance == null) {
            instance = new ActionSheetHelper();
        }
        return instance;
    }

    /**
     * Shows the two items; a tap reports 0 for the first and 1 for the second.
     */
    public void show(Activity activity, String item0, String item1, final SheetItemListener listener) {
        // The view is inflated without a parent, so its root layout attributes are dropped.
        // createDialog sizes the window instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_action_sheet, null);
        final Dialog dialog = createDialog(activity, view);
        TextView tv_item_0 = view.findViewById(R.id.tv_item_0);
        TextView tv_item_1 = view.findViewById(R.id.tv_item_1);
        tv_item_0.setText(item0);
        tv_item_1.setText(item1);
        // The sheet is dismissed before the listener hears the index. A null listener would throw
        // a NullPointerException on tap, not at show time.
        tv_item_0.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onItemClick(0);
        });
        tv_item_1.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onItemClick(1);
        });
        dialog.show();
    }

    /**
     * Shows the withdrawal notes.
     */
    public void show(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_action_sheet, null);
        Dialog dialog = createDialog(activity, view);
        // Both choices are hidden. The cancel view wired in createDialog still closes the notes.
        view.findViewById(R.id.tv_item_0).setVisibility(View.GONE);
        view.findViewById(R.id.tv_item_1).setVisibility(View.GONE);
        TextView tv_notes = view.findViewById(R.id.tv_notes);
        tv_notes.setText(WITHDRAW_NOTES);
        tv_notes.setVisibility(View.VISIBLE);
        dialog.show();
    }

    private Dialog createDialog(Activity activity, View view) {
        final Dialog dialog = new Dialog(activity);
        // Android requires window features to be requested before content is set, so this call
        // must come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        Window window = dialog.getWindow();
        // Gravity and layout are applied to the window after its content is set. MATCH_PARENT
        // makes the sheet span the screen width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
