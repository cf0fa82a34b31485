package com.melvifen.discout.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating group (the gift button) the user drags around inside its parent while it may move. A
 * touch that moves less than the touch slop is a tap and clicks; a drag does not.
 */
public class DragFloatActionButton2 extends FrameLayout {

    private boolean canMove = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public DragFloatActionButton2(Context context) {
        super(context);
    }

    public DragFloatActionButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false pins the button where it is; taps still click. */
    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    /** Whether the current or last touch was a drag. */
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canMove && !dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    // Ends the press, so no click follows the drag.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    View parent = (View) getParent();
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), getX() + x - lastX)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), getY() + y - lastY)));
                }
                break;
        }
        lastX = x;
        lastY = y;
        if (!dragging) {
            super.onTouchEvent(event);
        }
        return true;
    }
}
