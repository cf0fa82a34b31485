/*
 * Builds a white, centred horizontal row holding a small spinner followed by a text label, for use
 * as a footer view.
 */
package com.melvifen.discout.view.extra.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer: a small spinner and "加载中..." on one centred row.
 */
public class ClassicFooter extends LinearLayout {

    public ClassicFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // 12 dp in pixels, e.g. 24 px at density 2; the text gets this padding only on its left,
        // as a gap after the spinner.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        addView(text);
    }
}
