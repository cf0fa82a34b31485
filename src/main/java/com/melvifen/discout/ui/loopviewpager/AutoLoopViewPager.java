/*
 * One Runnable moves the pager one page forward and then reposts itself. Attaching, detaching and
 * touch events each remove it before any repost, so at most one copy is pending.
 */
package com.melvifen.discout.ui.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that turns to the next page every few seconds, back to the first after the last.
 * It waits while the user touches it.
 */
public class AutoLoopViewPager extends ViewPager {

    private static final long INTERVAL_MS = 3000;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps to the start: with 4 pages, index 3 goes to (3 + 1) % 4 = 0.
                // With no adapter or only one page nothing moves, but the Runnable still reposts.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoLoopViewPager(Context context) {
        super(context);
    }

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a second pending copy from piling up if the view is attached again.
        removeCallbacks(advance);
        postDelayed(advance, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger down cancels the pending turn, so the page does not change while it is
            // held.
            removeCallbacks(advance);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(advance);
            // After a release or cancel, the full 3000 ms wait starts again from that moment.
            postDelayed(advance, INTERVAL_MS);
        }
        return super.dispatchTouchEvent(ev);
    }
}
