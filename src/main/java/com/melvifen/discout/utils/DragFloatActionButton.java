package com.melvifen.discout.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Floating "my tasks" button the user drags around inside its parent; the drag and the tap are
 * DragFloatActionButton2's, and the layout puts the icon inside it.
 */
public class DragFloatActionButton extends DragFloatActionButton2 {

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
