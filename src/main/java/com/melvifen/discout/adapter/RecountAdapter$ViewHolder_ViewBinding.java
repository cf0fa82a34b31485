/*
 * Connects the four text views of a RecountAdapter.ViewHolder to its fields by id, and clears them
 * on unbind. A view that is missing or of another type makes findRequiredViewAsType fail with a
 * message naming the field.
 */
package com.melvifen.discout.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvifen.discout.R;

public class RecountAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecountAdapter.ViewHolder target;

    public RecountAdapter$ViewHolder_ViewBinding(RecountAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    }

    @Override
    public void unbind() {
        RecountAdapter.ViewHolder target = this.target;
        // Unbinding twice throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_size = null;
        target.tv_status = null;
        target.tv_time = null;
    }
}
