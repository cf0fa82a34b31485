/*
 * Binds the views of a RecountAcitvity layout into that activity's fields when constructed, and
 * sets them back to null on unbind. Unbind may be called only once, because a second call finds
 * the target already cleared and throws.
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

public class RecountAcitvity_ViewBinding implements Unbinder {
  private RecountAcitvity target;

  public RecountAcitvity_ViewBinding(RecountAcitvity target, View source) {
    this.target = target;

    // Each lookup throws if no view with that id exists or it has another type; the quoted field
    // name is only used in that error message.
    target.rl_back = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    target.top_title = Utils.findRequiredViewAsType(source, R.id.textHeadTitle, "field 'top_title'", TextView.class);
    target.tv_no_view = Utils.findRequiredViewAsType(source, R.id.tv_no_view, "field 'tv_no_view'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smoothRefreshLayout, "field 'mRefreshLayout'", MaterialSmoothRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RecountAcitvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes a second unbind call fail the null check
    // above.
    this.target = null;

    target.rl_back = null;
    target.top_title = null;
    target.tv_no_view = null;
    target.recycler = null;
    target.mRefreshLayout = null;
  }
}
