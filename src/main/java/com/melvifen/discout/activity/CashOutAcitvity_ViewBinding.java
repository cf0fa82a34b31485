/*
 * Binds CashOutAcitvity's views: the constructor looks up eleven views in the source view by id
 * and assigns them to the activity's fields. Each lookup fails if the view is absent or of another
 * type. unbind detaches the target and nulls the same eleven fields.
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

public class CashOutAcitvity_ViewBinding implements Unbinder {
  private CashOutAcitvity target;

  public CashOutAcitvity_ViewBinding(CashOutAcitvity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception thrown when the id is missing or the view has
    // another type.
    target.rl_back = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    target.ll_activa_cashout = Utils.findRequiredViewAsType(source, R.id.ll_activa_cashout, "field 'll_activa_cashout'", LinearLayout.class);
    target.ll_common_cashout = Utils.findRequiredViewAsType(source, R.id.ll_common_cashout, "field 'll_common_cashout'", LinearLayout.class);
    target.top_title = Utils.findRequiredViewAsType(source, R.id.textHeadTitle, "field 'top_title'", TextView.class);
    target.top_right = Utils.findRequiredViewAsType(source, R.id.textRight, "field 'top_right'", TextView.class);
    target.tv_coin_size = Utils.findRequiredViewAsType(source, R.id.tv_coin_size, "field 'tv_coin_size'", TextView.class);
    target.recycler_cashout = Utils.findRequiredViewAsType(source, R.id.recycler_cashout, "field 'recycler_cashout'", RecyclerView.class);
    target.recycler_coin_size = Utils.findRequiredViewAsType(source, R.id.recycler_coin_size, "field 'recycler_coin_size'", RecyclerView.class);
    target.recycler_coin_size_common = Utils.findRequiredViewAsType(source, R.id.recycler_coin_size_common, "field 'recycler_coin_size_common'", RecyclerView.class);
    target.btn_cashout = Utils.findRequiredViewAsType(source, R.id.btn_cashout, "field 'btn_cashout'", TextView.class);
    target.tv_intro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tv_intro'", TextView.class);
  }

  @Override
  public void unbind() {
    CashOutAcitvity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the method cannot run twice on the same target.
    this.target = null;

    target.rl_back = null;
    target.ll_activa_cashout = null;
    target.ll_common_cashout = null;
    target.top_title = null;
    target.top_right = null;
    target.tv_coin_size = null;
    target.recycler_cashout = null;
    target.recycler_coin_size = null;
    target.recycler_coin_size_common = null;
    target.btn_cashout = null;
    target.tv_intro = null;
  }
}
