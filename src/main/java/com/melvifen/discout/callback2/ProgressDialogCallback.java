package com.melvifen.discout.callback2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.network.http.request.Request;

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
  public void onFinish() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * super.onStart runs first so the common parameters are set before the dialog appears. The isShowing
   * check keeps a second call from showing it again.
   */
  @Override
  public void onStart(Request<T, ? extends Request> request) {
    super.onStart(request);
    if (progressDialog != null && !progressDialog.isShowing()) {
      progressDialog.show();
    }
  }
}
