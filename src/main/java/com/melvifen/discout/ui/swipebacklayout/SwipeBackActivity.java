/*
 * Lets the user drag the whole content view to the right and close the screen. It reads every
 * touch in dispatchTouchEvent before any view gets it. A down within 20 dp of the left edge starts
 * tracking. A move past the touch slop then becomes either a swipe or a vertical gesture that ends
 * tracking. While swiping, events are kept from the views and only move the content. Up or cancel
 * then finishes the screen or snaps the content back. The four fields carry this state from one
 * event to the next.
 */
package com.melvifen.discout.ui.swipebacklayout;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Screen that the user closes by swiping right from its left edge: the content follows the finger
 * and the screen finishes when let go past a third of its width.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private boolean tracking;
    private boolean swiping;
    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        // These offsets are taken from the previous down point before the switch. ACTION_DOWN
        // ignores them because it resets that point.
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Converts 20 dp to pixels, so at density 3 a down at x ≤ 60 px starts tracking.
                tracking = downX <= 20 * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !swiping) {
                    int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                    if (dx > slop && dx > Math.abs(dy)) {
                        swiping = true;
                        // Views that already saw the down get a cancel, which drops their press or
                        // scroll before the content starts to move.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > slop) {
                        // A vertical move past the slop ends tracking for this gesture, so a later
                        // rightward move cannot start a swipe.
                        tracking = false;
                    }
                }
                if (swiping) {
                    // Clamping at 0 keeps the content from moving left of its place when the
                    // finger goes back past the down point.
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (swiping) {
                    swiping = false;
                    // Only an up can finish, and only past a third of the width: with a width of
                    // 1080 px, dx must exceed 360. A cancel always snaps the content back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f) {
                        finish();
                    } else {
                        content.setTranslationX(0);
                    }
                    // The up or cancel is consumed, because the views already received a cancel
                    // when the swipe began.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
