/*
 * Binds each annotated view field of TaskImageActivity by looking up its id in the given root
 * view. unbind clears every field and can run only once. The constructor must run before the
 * activity touches any bound view, and each lookup fails with a message naming the field if the
 * view is missing or has the wrong type.
 */
package com.melvifen.discout.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvifen.discout.R;
import com.melvifen.discout.view.MyVideo;
import com.melvifen.discout.view.SnapUpCountDownTimerView;

public class TaskImageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private TaskImageActivity target;

  public TaskImageActivity_ViewBinding(TaskImageActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from the layout or the view is
    // not of the given class, so a layout change surfaces here at bind time.
    target.rl_back = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    target.rl_get_task = Utils.findRequiredViewAsType(source, R.id.rl_get_task, "field 'rl_get_task'", RelativeLayout.class);
    // This is the only field whose name differs from its view id: top_title is bound to
    // textHeadTitle.
    target.top_title = Utils.findRequiredViewAsType(source, R.id.textHeadTitle, "field 'top_title'", TextView.class);
    target.game_name = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'game_name'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.ll_intro = Utils.findRequiredViewAsType(source, R.id.ll_intro, "field 'll_intro'", LinearLayout.class);
    target.ll_intro_s = Utils.findRequiredViewAsType(source, R.id.ll_intro_s, "field 'll_intro_s'", LinearLayout.class);
    target.tv_intro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tv_intro'", WebView.class);
    target.tv_intro_s = Utils.findRequiredViewAsType(source, R.id.tv_intro_s, "field 'tv_intro_s'", WebView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_intro_tips = Utils.findRequiredViewAsType(source, R.id.tv_intro_tips, "field 'tv_intro_tips'", TextView.class);
    target.tv_get_task = Utils.findRequiredViewAsType(source, R.id.tv_get_task, "field 'tv_get_task'", TextView.class);
    target.tv_intro_size = Utils.findRequiredViewAsType(source, R.id.tv_intro_size, "field 'tv_intro_size'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    // The countdown view is bound as SnapUpCountDownTimerView, so the layout must use that class
    // or the lookup fails.
    target.time_git = Utils.findRequiredViewAsType(source, R.id.time_git, "field 'time_git'", SnapUpCountDownTimerView.class);
    target.game_icon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'game_icon'", SimpleDraweeView.class);
    target.recycler_steps = Utils.findRequiredViewAsType(source, R.id.recycler_steps, "field 'recycler_steps'", RecyclerView.class);
    target.jz_video = Utils.findRequiredViewAsType(source, R.id.jz_video, "field 'jz_video'", MyVideo.class);
  }

  @Override
  public void unbind() {
    TaskImageActivity target = this.target;
    // A second unbind call throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call fails the guard above.
    this.target = null;

    // Nulling every view lets them be released with the layout even while the activity object
    // remains reachable; after this, any view access in the activity dereferences null.
    target.rl_back = null;
    target.rl_get_task = null;
    target.top_title = null;
    target.game_name = null;
    target.tv_count = null;
    target.ll_intro = null;
    target.ll_intro_s = null;
    target.tv_intro = null;
    target.tv_intro_s = null;
    target.tv_cancel = null;
    target.tv_intro_tips = null;
    target.tv_get_task = null;
    target.tv_intro_size = null;
    target.tv_desc = null;
    target.time_git = null;
    target.game_icon = null;
    target.recycler_steps = null;
    target.jz_video = null;
  }
}
