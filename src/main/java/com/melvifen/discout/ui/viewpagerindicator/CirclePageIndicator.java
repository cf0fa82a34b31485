/*
 * Draws a centred row of dots, one per item in the attached pager's adapter, and highlights the
 * pager's current item. onMeasure and onDraw share one geometry based on radius: each dot is 2r
 * wide with a gap of r. Until setViewPager is called the page count is 0, so the view measures to
 * its padding and draws nothing. Selecting a page triggers a redraw through the listener.
 */
package com.melvifen.discout.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of a ViewPager; the current page's dot is solid white, the others
 * half transparent.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp radius, which is 6 px at density 2.
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so it no longer redraws this view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Remeasures because the width depends on the new pager's page count.
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /** Dots are 2r wide with r between them. */
    private float dotsWidth() {
        int count = pageCount();
        // With 4 pages and r = 6: 4·18 − 6 = 66 px, that is four 12 px dots and three 6 px gaps.
        return count == 0 ? 0 : count * 3 * radius - radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets the parent's measure spec cap or override the wanted size. Math.ceil
        // keeps fractional pixels from being cut off.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + dotsWidth());
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        // Left edge of the row, centred within the padded width.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth()) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            // The centre of dot i is left + r + 3r·i, so with r = 6 the second dot sits at left +
            // 24.
            canvas.drawCircle(left + radius + i * 3 * radius, cy, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
