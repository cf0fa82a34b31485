/*
 * Builds a confirm dialog from the widget_face_dialog layout with a title, an optional message and
 * up to two buttons. The nested builder only stores values. create() inflates the layout, fills
 * the views, wires the click listeners and sets the inner dialog_layout to 85% of the display
 * width.
 */
package com.melvifen.discout.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvifen.discout.R;

/**
 * Adds nothing to Dialog beyond the constructor that takes a theme.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class ConfirmDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public ConfirmDialogBuilder(Context ctx) {
            this.context = ctx;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and new views from the values set so far, so it can be
         * called more than once.
         */
        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.DefaultDialog);
            View layout = inflater.inflate(R.layout.widget_face_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // This inner layout is resized to 85% of the display width near the end of create().
            LinearLayout linearLayout = layout
                    .findViewById(R.id.dialog_layout);

            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);

            // If text is set but no listener, the button shows and does nothing when tapped.
            // Tapping never dismisses the dialog by itself, so the listener has to do that.
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.dialog_button)).setText(positiveText);
                if (positiveListener != null) {
                    layout.findViewById(R.id.dialog_button)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The listener gets the dialog and BUTTON_POSITIVE, matching
                                    // DialogInterface's contract.
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // GONE removes the button from the layout entirely, so a dialog with no positive
                // text takes no space for it.
                layout.findViewById(R.id.dialog_button).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.dialog_button_1)).setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.dialog_button_1)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The negative button reports BUTTON_NEGATIVE with the same
                                    // dialog instance.
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_button_1).setVisibility(View.GONE);
            }

            // A null message leaves whatever text the layout already defines.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            }

            dialog.setContentView(layout);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The params are FrameLayout params, which matches a FrameLayout parent of
            // dialog_layout. On a 1080-pixel-wide display the width becomes 918, and the height
            // wraps its content.
            linearLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (wm.getDefaultDisplay().getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
