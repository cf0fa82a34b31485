/*
 * Shows the signed-in user's profile (name, masked phone, WeChat binding, inviter) and handles
 * logout, entering an invite code and binding WeChat. onCreate finds the views, requests the user
 * detail and sets the listeners. The detail callback reads the user from UserSession and fills the
 * views. WeChat binding runs in steps: bindWechat installs a handler on WXEntryActivity and sends
 * an auth request. That handler turns the returned code into the WeChat profile, and the confirm
 * dialog binds with the stored code and redraws from the returned user. onDestroy dismisses the
 * dialog and removes the handler if it is still this screen's.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.melvifen.discout.AppContext;
import com.melvifen.discout.R;
import com.melvifen.discout.callback2.ProgressDialogCallback;
import com.melvifen.discout.callback2.ResultCallback;
import com.melvifen.discout.fragment.MyFragment;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.model.WxInfo;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.discout.utils.image.ImageLoaderProvider;
import com.melvifen.jzq.wxapi.WXEntryActivity;
import com.network.http.model.ApiCall;

public class UserDetailInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Holds this activity so lambdas and anonymous callbacks can pass it as their context.
     */
    public Activity activity;

    private RelativeLayout changePhoneItem;
    private TextView userNameView;
    private TextView phoneView;
    private RelativeLayout changePwdView;
    private RelativeLayout paymentPasswordView;
    private Button logoutButton;
    private RelativeLayout wxBindLayout;
    private LinearLayout wxLayout;
    private ImageView wxAvatarView;
    private RelativeLayout inviteLayout;
    private TextView inviteView;
    private TextView wxBindView;
    private TextView wxNameView;

    /**
     * Auth code from the last successful WeChat reply; the bind dialog's confirm button sends it.
     */
    private String wxCode;
    /**
     * This screen's own handler, kept so onDestroy can tell whether the shared static field still
     * points to it.
     */
    private WXEntryActivity.AuthCallback wxAuthCallback;

    /**
     * Null until fetchUser's callback runs; click handlers check it before use.
     */
    private User user;
    /**
     * The latest WeChat bind dialog; each showWxBindDialog call replaces it, and onDestroy
     * dismisses it.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_info);

        activity = this;

        bindViews();

        // The request is asynchronous, so the listeners set next can fire before the user is
        // loaded.
        fetchUser();

        setListeners();
    }

    /**
     * 显示微信绑定对话框
     */
    private void showWxBindDialog(String avatar, String name) {

        View view = getLayoutInflater().inflate(R.layout.dialog_wx, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        //得到当前显示设备的宽度，单位是像素
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, a 1080 px wide display gives an 864 px wide dialog.
        params.width = (int) (display.getWidth() * 0.8);    //宽度设置为屏幕宽度*0.8
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);  //设置生效

        RelativeLayout rl_close = view.findViewById(R.id.rl_close);
        ImageView iv_wx = view.findViewById(R.id.iv_wx);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_des = view.findViewById(R.id.tv_discrob);
        Button confirmButton = view.findViewById(R.id.confirm_btn);
        rl_close.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        // The avatar comes from the WeChat profile returned by getWeixinUserInfo.
        ImageLoaderProvider.getInstance().displayUrl(avatar, iv_wx, null);
        tv_name.setText(name);
        tv_des.setText("该微信将绑定您的账号，是否确认绑定？");
        confirmButton.setText("立即绑定");

        // The dialog closes first, then the bind request uses wxCode from the auth handler; its
        // result replaces user and the views are redrawn.
        confirmButton.setOnClickListener((v) -> {
            dialog.dismiss();
            DiscountApi.bindWeixin(activity, wxCode, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    user = (User) result;
                    showUserInfo();
                }
            });
        });
    }

    private void loadUser() {
        // Reads the user cached in the session rather than any value passed to a callback.
        user = UserSession.getInstance().getUser();
    }

    private void bindViews() {
        logoutButton = findViewById(R.id.logout_btn);
        userNameView = findViewById(R.id.user_name_text_view);
        wxBindView = findViewById(R.id.tv_wx_bind);
        wxNameView = findViewById(R.id.tv_wx_name);
        phoneView = findViewById(R.id.user_phone_number_text_view);
        changePhoneItem = findViewById(R.id.change_phone_item);
        changePwdView = findViewById(R.id.change_pwd_view);
        paymentPasswordView = findViewById(R.id.payment_password_view);
        wxBindLayout = findViewById(R.id.rl_wx_bind);
        inviteLayout = findViewById(R.id.rl_ivt);
        wxLayout = findViewById(R.id.ll_wx);
        inviteView = findViewById(R.id.user_ivt_text_view);
        wxAvatarView = findViewById(R.id.iv_wx);
    }

    private void fetchUser() {
        // Uses the session user's id, so a signed-in user is needed; the callback ignores its
        // result and rereads the session user.
        DiscountApi.getUserDetail(this, UserSession.getInstance().getUser().id, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                loadUser();
                showUserInfo();
            }
        });
    }

    private void showUserInfo() {
        userNameView.setText(user.username);
        if (!TextUtils.isEmpty(user.phone)) {
            String phone = user.phone;
            // Keeps the first three characters and those at positions 7 to 10, e.g. "12345678901"
            // becomes "123****8901".
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            phoneView.setText(phone);
        }

        // Unbound accounts see the bind prompt; bound ones see the WeChat avatar and nickname
        // instead.
        if (!user.isHasWx()) {
            wxLayout.setVisibility(View.GONE);
            wxBindView.setVisibility(View.VISIBLE);
        } else {
            wxLayout.setVisibility(View.VISIBLE);
            wxBindView.setVisibility(View.GONE);
            ImageLoaderProvider.getInstance().displayUrl(user.getWxavatar(), wxAvatarView, null);
            wxNameView.setText(user.getWxnickname());
        }

        // An empty inviter name leaves the text view as it was.
        if (!TextUtils.isEmpty(user.getInviteUsername())) {
            inviteView.setText(user.getInviteUsername());
        }
    }

    private void setListeners() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All rows below route to onClick; an id without its own case there falls to default and
        // does nothing.
        logoutButton.setOnClickListener(this);
        changePhoneItem.setOnClickListener(this);
        changePwdView.setOnClickListener(this);
        paymentPasswordView.setOnClickListener(this);
        wxBindLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
    }

    public void showInviteDialog() {
        // The dialog opens only once the user is loaded and only while no inviter is set.
        if (user != null &&
                TextUtils.isEmpty(user.getInviteUsername())) {
            LayoutInflater factory = LayoutInflater.from(activity);
            final View textEntryView = factory.inflate(R.layout.view_edit, null, false);
            EditText et_invite = textEntryView.findViewById(R.id.et_invite);

            new AlertDialog.Builder(this)
                    .setTitle("请输入邀请码")
                    .setView(textEntryView)
                    .setPositiveButton("确定", (dialog1, which) -> {
                        // Empty input sends nothing.
                        if (!TextUtils.isEmpty(et_invite.getText().toString())) {
                            DiscountApi.changeInviteCode(activity, et_invite.getText().toString(),
                                    new ProgressDialogCallback<OKResponse>(activity) {
                                        @Override
                                        public void onSuccess(ApiCall<OKResponse> call) {
                                            OKResponse ret = call.body();
                                            // On success the server message is shown and the user
                                            // is fetched again so the inviter appears; other
                                            // result codes show nothing.
                                            if (ret.resultCode.equalsIgnoreCase("SUCCESS")) {
                                                ToastUtils.show(activity, ret.resultMsg);
                                                fetchUser();
                                            }
                                        }
                                    });
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * 绑定登陆的微信帐号
     */
    public void bindWechat(Context context) {
        // Without the WeChat app no request is sent.
        if (!AppContext.wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "你还没有安装微信！", Toast.LENGTH_SHORT).show();
        } else {
            // The handler is a static field shared with WXEntryActivity. Each call replaces the
            // previous handler, and it is installed before the request is sent so the reply finds
            // it while this screen lives.
            WXEntryActivity.authCallback = wxAuthCallback = baseResp -> {
                // errCode 0 is a granted login; any other code is reported as cancelled.
                if (baseResp.errCode == 0) {
                    // On success the reply is the SendAuth response that carries the auth code.
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    wxCode = authResp.code;
                    DiscountApi.getWeixinUserInfo(wxCode, new ProgressDialogCallback<OKResponse<WxInfo>>(activity) {
                        @Override
                        public void onSuccess(ApiCall<OKResponse<WxInfo>> call) {
                            OKResponse<WxInfo> ret = call.body();
                            if (ret.resultCode.equalsIgnoreCase("SUCCESS")) {
                                // Opens the bind dialog with the WeChat avatar and nickname; the
                                // actual binding waits for the user's confirmation.
                                showWxBindDialog(ret.data.wxopenavatar, ret.data.wxopennikename);
                            } else {
                                ToastUtils.show(activity, ret.resultMsg);
                            }
                        }
                    });
                } else {
                    Toast.makeText(activity, "登录取消", Toast.LENGTH_SHORT).show();
                }
            };
            SendAuth.Req request = new SendAuth.Req();
            // Requests the user-info scope, and the state value is sent with the request.
            request.scope = "snsapi_userinfo";
            request.state = "diandi_wx_login";
            AppContext.wxApi.sendReq(request);
            ToastUtils.show("正在获取微信授权");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_btn:
                // After logout the session user and token are cleared, other screens' refresh
                // hooks run if set, and the screen closes.
                DiscountApi.logout(this, UserSession.getInstance().getAccessToken(), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        UserSession.getInstance().setUser(null);
                        UserSession.getInstance().setAccessToken("");
                        if (MyFragment.refreshCallback != null) {
                            MyFragment.refreshCallback.refresh();
                        }
                        if (TaskFragment.refreshCallback != null) {
                            TaskFragment.refreshCallback.execute();
                        }
                        finish();
                    }
                });
                break;
            case R.id.rl_ivt:
                showInviteDialog();
                break;
            case R.id.rl_wx_bind:
                // Ignored until fetchUser has loaded the user, and for already bound accounts.
                if (user != null && !user.isHasWx())
                    bindWechat(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog isn't left attached to a destroyed window.
        if (dialog != null) {
            dialog.dismiss();
        }
        // A WeChat reply after this must not reach this screen's dead window.
        if (WXEntryActivity.authCallback == wxAuthCallback) {
            WXEntryActivity.authCallback = null;
        }
        super.onDestroy();
    }
}
