/*
 * Connects the seven @BindView fields of TaskImageCompleteActivity to views found under a source
 * view and clears them again. The constructor looks up each id as a required view of the expected
 * type. unbind nulls the same fields and can run only once.
 */
package com.melvifen.discout.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvifen.discout.R;

public class TaskImageCompleteActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private TaskImageCompleteActivity target;

  public TaskImageCompleteActivity_ViewBinding(TaskImageCompleteActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup fail; the quoted text names the
    // field in that error.
    target.rl_back = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    target.top_title = Utils.findRequiredViewAsType(source, R.id.textHeadTitle, "field 'top_title'", TextView.class);
    target.tv_complete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tv_complete'", TextView.class);
    target.tv_authinfo = Utils.findRequiredViewAsType(source, R.id.tv_authinfo, "field 'tv_authinfo'", TextView.class);
    target.tv_to_detail = Utils.findRequiredViewAsType(source, R.id.tv_to_detail, "field 'tv_to_detail'", TextView.class);
    target.ll_authinfo = Utils.findRequiredViewAsType(source, R.id.ll_authinfo, "field 'll_authinfo'", LinearLayout.class);
    target.recycler_steps = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler_steps'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TaskImageCompleteActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even this unbind's own field
    // clearing runs only once.
    this.target = null;

    target.rl_back = null;
    target.top_title = null;
    target.tv_complete = null;
    target.tv_authinfo = null;
    target.tv_to_detail = null;
    target.ll_authinfo = null;
    target.recycler_steps = null;
  }
}
