package com.melvifen.discout.callback2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

/**
 * 每次访问网络都带加载框
 */
public abstract class ProgressDialogCallback<T> extends BaseCallback<T> {

  private ProgressDialog progressDialog;

  /**
   * The dialog is built here, so the Activity passed in must still be usable when the callback is
   * constructed.
   */
  public ProgressDialogCallback(Activity activity) {
    initDialog(activity);
  }

  private void initDialog(Activity activity) {
    progressDialog = new ProgressDialog(activity);
    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setMessage("请求网络中...");
  }

  @Override
  public void a() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * super.a runs first so the common parameters are set before the dialog appears. The isShowing
   * check keeps a second call from showing it again.
   */
  @Override
  public void a(com.network.a.k.a.d_2<T, ? extends com.network.a.k.a.d_2> request) {
    super.a(request);
    if (progressDialog != null && !progressDialog.isShowing()) {
      progressDialog.show();
    }
  }
}
