/*
 * Connects the detail screen's view fields to the views in its layout and disconnects them again.
 * The constructor looks up each view by ID as its expected type and stores it in the activity's
 * field, and unbind sets every one of those fields back to null. unbind works once: the target
 * reference is cleared on the first call, so a second call throws.
 */
package com.melvifen.discout.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvifen.discout.R;
import com.melvifen.discout.view.DownloadProgressButton;

public class TaskDownLoadActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is what marks the bindings as
   * cleared.
   */
  private TaskDownLoadActivity target;

  /**
   * Butter Knife's required lookup throws when an ID is missing from the source view or holds a
   * different type, and the quoted field text names the field in that error.
   */
  public TaskDownLoadActivity_ViewBinding(TaskDownLoadActivity target, View source) {
    this.target = target;

    target.rl_back = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    // The title view's ID, textHeadTitle, differs from its field name, top_title.
    target.top_title = Utils.findRequiredViewAsType(source, R.id.textHeadTitle, "field 'top_title'", TextView.class);
    target.game_name = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'game_name'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.ll_intro = Utils.findRequiredViewAsType(source, R.id.ll_intro, "field 'll_intro'", LinearLayout.class);
    target.tv_intro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tv_intro'", TextView.class);
    target.tv_install_size = Utils.findRequiredViewAsType(source, R.id.tv_install_size, "field 'tv_install_size'", TextView.class);
    target.tv_download_size = Utils.findRequiredViewAsType(source, R.id.tv_download_size, "field 'tv_download_size'", TextView.class);
    target.tv_open_size = Utils.findRequiredViewAsType(source, R.id.tv_open_size, "field 'tv_open_size'", TextView.class);
    target.tv_use_time_size = Utils.findRequiredViewAsType(source, R.id.tv_use_time_size, "field 'tv_use_time_size'", TextView.class);
    target.tv_active_size = Utils.findRequiredViewAsType(source, R.id.tv_active_size, "field 'tv_active_size'", TextView.class);
    target.tv_tomorrow_size = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow_size, "field 'tv_tomorrow_size'", TextView.class);
    target.tv_intro_tips = Utils.findRequiredViewAsType(source, R.id.tv_intro_tips, "field 'tv_intro_tips'", TextView.class);
    target.rl_download_size = Utils.findRequiredViewAsType(source, R.id.rl_download_size, "field 'rl_download_size'", RelativeLayout.class);
    target.rl_install_size = Utils.findRequiredViewAsType(source, R.id.rl_install_size, "field 'rl_install_size'", RelativeLayout.class);
    target.rl_open_size = Utils.findRequiredViewAsType(source, R.id.rl_open_size, "field 'rl_open_size'", RelativeLayout.class);
    target.rl_use_time_size = Utils.findRequiredViewAsType(source, R.id.rl_use_time_size, "field 'rl_use_time_size'", RelativeLayout.class);
    target.rl_active_size = Utils.findRequiredViewAsType(source, R.id.rl_active_size, "field 'rl_active_size'", RelativeLayout.class);
    target.rl_tomorrow_size = Utils.findRequiredViewAsType(source, R.id.rl_tomorrow_size, "field 'rl_tomorrow_size'", RelativeLayout.class);
    target.game_icon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'game_icon'", SimpleDraweeView.class);
    // The button is found under download_game, not under an ID named after its field.
    target.mDownloadProgressButton = Utils.findRequiredViewAsType(source, R.id.download_game, "field 'mDownloadProgressButton'", DownloadProgressButton.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are released, so a
    // repeated unbind hits the null check and throws.
    TaskDownLoadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that touches these fields, such as a late network callback,
    // would get null views.
    target.rl_back = null;
    target.top_title = null;
    target.game_name = null;
    target.tv_count = null;
    target.ll_intro = null;
    target.tv_intro = null;
    target.tv_install_size = null;
    target.tv_download_size = null;
    target.tv_open_size = null;
    target.tv_use_time_size = null;
    target.tv_active_size = null;
    target.tv_tomorrow_size = null;
    target.tv_intro_tips = null;
    target.rl_download_size = null;
    target.rl_install_size = null;
    target.rl_open_size = null;
    target.rl_use_time_size = null;
    target.rl_active_size = null;
    target.rl_tomorrow_size = null;
    target.game_icon = null;
    target.mDownloadProgressButton = null;
  }
}
