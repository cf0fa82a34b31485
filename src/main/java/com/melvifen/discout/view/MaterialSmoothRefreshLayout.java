package com.melvifen.discout.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melvifen.discout.view.extra.header.MaterialHeader;

/**
 * SmoothRefreshLayout with the Material spinner header when no default creator gave one.
 */
public class MaterialSmoothRefreshLayout extends SmoothRefreshLayout {

    public MaterialSmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (headerView == null) {
            setHeaderView(new MaterialHeader(context));
        }
    }
}
