/*
 * Draws a square ring progress indicator: a pale full circle with a red arc on top whose sweep is
 * the progress out of 100, starting at twelve o'clock and running clockwise. Progress is set
 * directly with setCurrent, or driven by a linear ValueAnimator through animateTo or animateRange.
 * Each distinct animated value updates the view and is reported to the registered
 * AnimProgressListener. Only one animator is kept, and starting a new animation cancels the
 * previous one.
 */
package com.melvifen.discout.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleProgressView extends View {
    private int lineCap;
    private Paint progressPaint;
    private Paint backgroundPaint;
    /**
     * Ring thickness of 5dp in pixels; it also sets how far the drawing oval is inset.
     */
    private float strokeWidth;
    private int progressColor = Color.RED;
    /**
     * -90 degrees puts the start of the arc at the top, since Canvas angles count clockwise from
     * three o'clock.
     */
    private float startAngle = -90;
    private int progress;
    private ValueAnimator animator;
    private AnimProgressListener progressListener;
    /**
     * The last value passed on by an animator, used to skip repeated frames that carry the same
     * integer. It is never reset, so a new animation whose first value matches it skips that first
     * update.
     */
    private int lastProgress = -1;
    public CircleProgressView(Context context) {
        this(context, null);
    }
    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }
    /**
     * Rounds dp to the nearest pixel: 5dp at density 2.75 is 13.75, which gives 14.
     */
    public static int dpToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
    private void initPaints(Context context) {
        lineCap = 2;
        strokeWidth = dpToPx(context, 5);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.parseColor("#FDCDCD"));
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    /**
     * Only detaches the update listeners. The animator is not cancelled, but its later values no
     * longer change the progress or reach the listener; a later animateTo or animateRange replaces
     * it.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
        }
    }
    public void animateTo(int endValue, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Always counts up from 0, whatever the current progress.
        animator = ValueAnimator.ofInt(0, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            // ofInt yields the same integer on several frames, so this check makes setCurrent and
            // the listener fire once per value.
            if (lastProgress != value) {
                lastProgress = value;
                setCurrent(value);
                if (progressListener != null) {
                    progressListener.onProgress(value);
                }
            }
        });
        animator.start();
    }
    public void animateRange(int startValue, int endValue, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(startValue, endValue);
        // 规定最大进度是100,根据剩余进度动态计算所需时间
        duration = (100 - startValue) * duration / 100;
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (lastProgress != value) {
                    lastProgress = value;
                    setCurrent(value);
                    if (null != progressListener) {
                        progressListener.onProgress(value);
                    }
                }
            }
        });
        animator.start();
    }
    public int getCurrent() {
        return progress;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Start Draw circle
        RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        // The oval is inset by half the stroke width so that the stroke, drawn centered on its
        // path, stays inside the view.
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        // Draw progress
        float angle = progress * 360 / 100;
        // The sweep is computed in integer math before becoming a float, so progress 33 gives
        // 11880 / 100 = 118 degrees.
        canvas.drawArc(oval, startAngle, angle, false, progressPaint);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both spec sizes are taken whatever the mode, and the smaller one wins so the view stays
        // square: 300 by 200 becomes 200 by 200.
        int wid = MeasureSpec.getSize(widthMeasureSpec);
        int hig = MeasureSpec.getSize(heightMeasureSpec);
        if (wid >= hig) {
            wid = hig;
        } else {
            hig = wid;
        }
        setMeasuredDimension(wid, hig);
    }
    public void setCurrent(int current) {
        // The value is stored as given, with no clamping, and a redraw is requested.
        this.progress = current;
        invalidate();
    }
    public void setOnAnimProgressListener(AnimProgressListener listener) {
        progressListener = listener;
    }
    /**
     * Receives each distinct value produced by animateTo or animateRange.
     */
    public interface AnimProgressListener {
        void onProgress(int progress);
    }
}
