/*
 * Binds the views of PointRecountAcitvity by assigning each annotated field from the given root
 * view, and clears them again on unbind. The object keeps the target only until unbind, so one
 * binding is undone at most once.
 */
package com.melvifen.discout.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvifen.discout.R;
import com.melvifen.discout.view.MaterialSmoothRefreshLayout;

public class PointRecountAcitvity_ViewBinding implements Unbinder {
    private PointRecountAcitvity target;

    public PointRecountAcitvity_ViewBinding(PointRecountAcitvity target, View source) {
        this.target = target;
        // Each lookup fails with an exception when the view is missing or has the wrong type. The
        // quoted field description is used only in that error message.
        target.rl_back = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rl_back'",
                RelativeLayout.class);
        target.top_title = Utils.findRequiredViewAsType(source, R.id.textHeadTitle, "field " +
                "'top_title'", TextView.class);
        target.textRight = Utils.findRequiredViewAsType(source, R.id.textRight, "field " +
                "'textRight'", TextView.class);
        target.tv_no_view = Utils.findRequiredViewAsType(source, R.id.tv_no_view, "field " +
                "'tv_no_view'", TextView.class);
        target.tv_all_point = Utils.findRequiredViewAsType(source, R.id.tv_all_point, "field " +
                "'tv_all_point'", TextView.class);
        target.tv_point = Utils.findRequiredViewAsType(source, R.id.tv_point, "field " +
                "'tv_point'", TextView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field " +
                "'recycler'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smoothRefreshLayout,
                "field 'mRefreshLayout'", MaterialSmoothRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PointRecountAcitvity target = this.target;
        // A second call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to its views after unbinding.
        target.rl_back = null;
        target.top_title = null;
        target.textRight = null;
        target.tv_no_view = null;
        target.tv_all_point = null;
        target.tv_point = null;
        target.recycler = null;
        target.mRefreshLayout = null;
    }
}
