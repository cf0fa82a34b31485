/*
 * Connects the four views of a PointChangeAdapter.ViewHolder to its fields by id, and clears them
 * again on unbind. Utils.findRequiredViewAsType fails if a view is missing from the layout or has
 * another type, naming the field in its message.
 */
package com.melvifen.discout.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvifen.discout.R;

public class PointChangeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PointChangeAdapter.ViewHolder target;

    public PointChangeAdapter$ViewHolder_ViewBinding(PointChangeAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.iv_go = Utils.findRequiredViewAsType(source, R.id.iv_go, "field 'iv_go'", ImageView.class);

    }

    @Override
    public void unbind() {
        PointChangeAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first one sets target to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the views.
        target.tv_title = null;
        target.tv_size = null;
        target.tv_time = null;
        target.iv_go = null;
    }
}
