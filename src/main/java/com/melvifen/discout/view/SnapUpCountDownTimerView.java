/*
 * Counts down a number of seconds on the main thread, showing it as HH:MM:SS in a TextView that it
 * creates. setCountdownSeconds sets the value and start() schedules a tick each second. The
 * listener is called once the count reaches zero, and ticking then stops; detaching from the
 * window removes the pending tick.
 */
package com.melvifen.discout.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:MM:SS and counts it down once a second after start(); the time
 * listener is called when it reaches zero.
 */
public class SnapUpCountDownTimerView extends LinearLayout {

    public interface OnTimeListener {
        void onTimeEnd();
    }

    /** HH has two digits. */
    private static final long MAX_SECONDS = 100 * 3600 - 1;

    private final TextView timeText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long secondsLeft;
    private OnTimeListener timeListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that finds secondsLeft already at 0 still shows 00:00:00 and calls the
            // listener, so start() at zero ends after one second.
            if (secondsLeft > 0) {
                secondsLeft--;
            }
            showTime();
            if (secondsLeft == 0) {
                if (timeListener != null) {
                    timeListener.onTimeEnd();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SnapUpCountDownTimerView(Context context) {
        this(context, null);
    }

    public SnapUpCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        timeText = new TextView(context);
        addView(timeText);
        showTime();
    }

    /** Returns false, changing nothing, for a value below zero or too long for HH:MM:SS. */
    public boolean setCountdownSeconds(long seconds) {
        if (seconds < 0 || seconds > MAX_SECONDS) {
            return false;
        }
        secondsLeft = seconds;
        showTime();
        return true;
    }

    public void start() {
        // Removing the tick first keeps repeated start() calls from running two chains at double
        // speed.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void setTimeListener(OnTimeListener listener) {
        timeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void showTime() {
        // E.g. 3725 s gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, shown as 01:02:05.
        timeText.setText(String.format(Locale.US, "%02d:%02d:%02d",
                secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60));
    }
}
