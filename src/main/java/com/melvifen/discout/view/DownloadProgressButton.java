/*
 * Paints the button entirely in onDraw on each redraw and never calls super.onDraw, so only this
 * label appears. It builds a rounded shape inset by the border and fills it according to state and
 * progress. It then strokes the border and draws the label twice, under two clips that meet at the
 * fill's right edge. The setters store a value and redraw. Progress only changes through
 * setProgressText, whose setText call triggers the repaint.
 */
package com.melvifen.discout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

/**
 * Download button drawn as a rounded bar. State 0 (idle) fills it with the background colour;
 * 1 (downloading) and 2 (paused/failed) draw the progress over a pale background. The label is
 * the TextView's text: in the filled part it takes the cover colour, elsewhere the text colour.
 */
public class DownloadProgressButton extends TextView {

    /**
     * These objects are reused on every draw instead of being allocated in onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path shape = new Path();
    /**
     * Only 0 is treated specially. Any other value draws like a downloading or paused state.
     */
    private int state;
    /** Fraction done, 0..1. */
    private float progress;
    private int backgroundColor = Color.parseColor("#40CC00");
    private int textCoverColor = Color.WHITE;
    /** Negative: half the height, a pill. */
    private float buttonRadius = -1;
    private boolean showBorder = true;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** Shows text followed by the percentage done; progress is the fraction 0..1. */
    public void setProgressText(String text, float progress) {
        // Clamped, so 1.3 becomes 1 and −0.2 becomes 0.
        this.progress = Math.max(0, Math.min(1, progress));
        // Locale.US keeps the decimal point a dot. For example, "Downloading " with 0.4567 shows
        // "Downloading 45.7%".
        setText(text + String.format(Locale.US, "%.1f%%", this.progress * 100));
    }

    /**
     * Changes only the label and leaves the stored progress as it was.
     */
    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setButtonRadius(float radius) {
        buttonRadius = radius;
        invalidate();
    }

    /** Label size in pixels. */
    public void setmTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setmBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setTextCoverColor(int color) {
        textCoverColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is 1 dp wide. When hidden it is 0, so the bounds fill the whole view.
        float border = showBorder ? getResources().getDisplayMetrics().density : 0;
        bounds.set(border, border, getWidth() - border, getHeight() - border);
        // For example, a height of 40 px with a 2 px border gives bounds 36 px high and a pill
        // radius of 18.
        float radius = buttonRadius < 0 ? bounds.height() / 2 : buttonRadius;
        shape.reset();
        shape.addRoundRect(bounds, radius, radius, Path.Direction.CW);

        // Idle covers the full width whatever the progress is. Otherwise, with bounds from 2 to
        // 298 and progress 0.5, the cover ends at 150.
        float coverRight = state == 0 ? bounds.right : bounds.left + bounds.width() * progress;
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // Clipping to the path gives the rectangular fills rounded corners.
        canvas.clipPath(shape);
        if (state != 0) {
            // The track uses alpha 0x40, about a quarter opaque, so it is a pale tint of the fill
            // colour.
            paint.setColor(Color.argb(0x40, Color.red(backgroundColor), Color.green(backgroundColor),
                    Color.blue(backgroundColor)));
            canvas.drawRect(bounds, paint);
        }
        paint.setColor(backgroundColor);
        canvas.drawRect(bounds.left, bounds.top, coverRight, bounds.bottom, paint);
        canvas.restore();
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width equals the inset and the stroke is centred on the path, so it stays
            // inside the view.
            paint.setStrokeWidth(border);
            paint.setColor(backgroundColor);
            canvas.drawPath(shape, paint);
        }

        String label = getText().toString();
        paint.setStyle(Paint.Style.FILL);
        // Uses the TextView's text size in pixels, which is what setmTextSize sets.
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = getWidth() / 2f;
        // Centres the glyphs vertically, since ascent is negative. For example, with height 60,
        // ascent −30 and descent 8, the baseline is at 30 + 11 = 41.
        float y = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.save();
        // The two clips split at coverRight, so each part of the label is drawn once. In state 0
        // the whole label takes the cover colour.
        canvas.clipRect(0, 0, coverRight, getHeight());
        paint.setColor(textCoverColor);
        canvas.drawText(label, x, y, paint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(coverRight, 0, getWidth(), getHeight());
        // getCurrentTextColor follows the colour state list for the view's current state.
        paint.setColor(getCurrentTextColor());
        canvas.drawText(label, x, y, paint);
        canvas.restore();
    }
}
