/*
 * Runs the login entry screen, with a back row, a WeChat login row and a phone login row. Tapping
 * WeChat first checks the device id, then sends a WeChat authorization request. The reply comes
 * back through a static callback, which fetches the user's WeChat profile and shows a confirm
 * dialog. The profile's status field decides whether confirming logs in directly or opens the
 * phone screen with the code. The wxCode and dialog fields carry state from the callback to the
 * dialog's button handlers, so the callback must run before the dialog.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.http.model.ApiCall;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.melvifen.discout.AppContext;
import com.melvifen.discout.R;
import com.melvifen.discout.fragment.MyFragment;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.model.WxInfo;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.SessionManager;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.DeviceUtils;
import com.melvifen.discout.utils.image.ImageLoaderProvider;
import com.melvifen.discout.callback2.ProgressDialogCallback;
import com.melvifen.jzq.wxapi.WXEntryActivity;

public class LoginMainActivity extends SwipeBackActivity implements View.OnClickListener {
    private RelativeLayout wxLoginLayout;
    private RelativeLayout phoneLoginLayout;
    private Activity activity;
    /**
     * Set only by a successful auth reply, before the profile request is sent. It stays null until
     * then, and the confirm button reads whatever value is current when it is tapped.
     */
    private String wxCode;
    /**
     * Holds the dialog shown most recently, so the close and confirm lambdas can dismiss it. Each
     * call to showWxConfirmDialog replaces it.
     */
    private AlertDialog dialog;

    private void bindViews() {
        wxLoginLayout = findViewById(R.id.rl_login_wx);
        phoneLoginLayout = findViewById(R.id.rl_login_phone);
    }

    /**
     * The status value decides what the confirm button does. "0" calls DiscountApi.loginWithWeixin with
     * wxCode, and "1" opens the phone screen with wxCode. Any other value only closes the dialog.
     */
    private void showWxConfirmDialog(String avatar, String nickName, String status) {
        View view = getLayoutInflater().inflate(R.layout.dialog_wx, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        builder.setView(view);
        dialog = builder.create();
        // The dialog is shown before its window attributes are changed. The width is 80% of the
        // default display, so a display 1080 px wide gives (int)(1080 * 0.8) = 864 px.
        dialog.show();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        RelativeLayout backBtn = view.findViewById(R.id.rl_close);
        ImageView headerImg = view.findViewById(R.id.iv_wx);
        TextView nameTv = view.findViewById(R.id.tv_name);
        TextView descTxt = view.findViewById(R.id.tv_discrob);
        Button nextBtn = view.findViewById(R.id.confirm_btn);
        backBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        ImageLoaderProvider.getInstance().displayUrl(avatar, headerImg, null);
        nameTv.setText(nickName);
        descTxt.setText("是否用该微信账号登录聚赚钱？");
        nextBtn.setText("立即登录");
        nextBtn.setOnClickListener(v -> {
            dialog.dismiss();
            // status must be non-null, because equalsIgnoreCase is called on it. Matching ignores
            // case, but "0" and "1" have no case anyway.
            if (status.equalsIgnoreCase("0")) {
                // When the login returns, each fragment refresher that is registered reloads. Then
                // the login listener runs once and is cleared, and this screen closes.
                DiscountApi.loginWithWeixin(activity, wxCode, (result) -> {
                    if (MyFragment.refreshCallback != null) {
                        MyFragment.refreshCallback.refresh();
                    }
                    if (TaskFragment.refreshCallback != null) {
                        TaskFragment.refreshCallback.execute();
                    }
                    if (SessionManager.getInstance().getLoginListener() != null) {
                        SessionManager.getInstance().getLoginListener().execute();
                        SessionManager.getInstance().setLoginListener(null);
                    }
                    finish();
                });
            } else if (status.equalsIgnoreCase("1")) {
                dialog.dismiss();
                Navigator.openLoginPhone(activity, wxCode);
                finish();
            }
        });
    }

    private void initData() {

    }

    private void initState() {

    }

    private void setListeners() {
        RelativeLayout backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(v -> finish());
        // Both rows share this activity's onClick, which picks the action by view id.
        wxLoginLayout.setOnClickListener(this);
        phoneLoginLayout.setOnClickListener(this);
    }

    /**
     * If WeChat is not installed, this only shows a toast. Otherwise the reply comes back later
     * through WXEntryActivity.authCallback.
     */
    public void startWxLogin(final Context context) {
        if (!AppContext.wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "你还没有安装微信！", Toast.LENGTH_SHORT).show();
        } else {
            // The callback is stored in a static field before sendReq, so it is already in place
            // when the reply arrives. Each call replaces the previous callback, and the lambda
            // holds a reference to this activity.
            WXEntryActivity.authCallback = resp -> {
                // Only resp.errCode == 0 continues; any other value shows the cancel toast. wxCode
                // is kept in a field because the dialog's confirm button reads it afterwards.
                if (resp.errCode == 0) {
                    wxCode = ((SendAuth.Resp) resp).code;
                    DiscountApi.getWeixinUserInfo(wxCode, new ProgressDialogCallback<OKResponse<WxInfo>>(activity) {
                        @Override
                        public void onSuccess(ApiCall<OKResponse<WxInfo>> call) {
                            OKResponse<WxInfo> response = call.body();
                            // Only a resultCode of SUCCESS, matched in any case, opens the dialog.
                            // It receives the avatar, the nickname and the wxlogin status that
                            // selects the confirm action. Any other code shows the server's
                            // resultMsg instead.
                            if (response.resultCode.equalsIgnoreCase("SUCCESS")) {
                                showWxConfirmDialog(response.data.wxopenavatar,
                                        response.data.wxopennikename,
                                        response.data.wxlogin);
                            } else {
                                ToastUtils.show(activity, response.resultMsg);
                            }
                        }
                    });
                } else {
                    Toast.makeText(activity, "登录取消", Toast.LENGTH_SHORT).show();
                }
            };
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope. The state string is sent with the request unchanged.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            AppContext.wxApi.sendReq(req);
            ToastUtils.show("正在获取微信授权");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 together with RESULT_OK closes this screen. Any other code or
        // result is ignored.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both login rows first compare DeviceUtils.getDeviceId with a fixed fifteen-zero string;
        // when they match, a toast is shown and nothing else happens. The phone row passes an
        // empty code, which LoginPhoneActivity treats as a plain login rather than a binding.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.rl_login_phone:
                if (DeviceUtils.getDeviceId(activity).equalsIgnoreCase("000000000000000")) {
                    ToastUtils.show(activity, "无法获取到设备信息不能进行下一步操作");
                } else {
                    Navigator.openLoginPhone(activity, "");
                }
                break;
            case R.id.rl_login_wx:
                if (DeviceUtils.getDeviceId(activity).equalsIgnoreCase("000000000000000")) {
                    ToastUtils.show(activity, "无法获取到设备信息不能进行下一步操作");
                } else {
                    startWxLogin(activity);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activity is assigned before any listener is attached, because every handler and callback
        // uses it. bindViews must run before setListeners, which attaches to the bound rows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        initData();
        bindViews();
        initState();
        setListeners();
    }
}
