package com.melvifen.discout.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with the given theme whose content is the given layout, set at once so its views can be
 * found right after construction.
 */
public class LayoutDialog extends Dialog {

    public LayoutDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
