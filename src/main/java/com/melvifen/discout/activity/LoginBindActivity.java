/*
 * Logs in with a phone number and SMS code. When the intent carries a "code" extra, it instead
 * binds the phone through loginWithWeixinVerify using that code. The phone number comes only from
 * the intent and is shown read-only, so every check below tests that value. Requesting a code
 * starts a 60-second countdown that keeps the request button disabled. A successful submit
 * refreshes the registered fragments, runs any pending login listener once and returns RESULT_OK
 * to the caller.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvifen.discout.R;
import com.melvifen.discout.callback2.ResultCallback;
import com.melvifen.discout.fragment.MyFragment;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.SecondsCountDownTimer;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.SessionManager;

/**
 * 手机号登录与绑定的界面
 *
 */
public class LoginBindActivity extends SwipeBackActivity implements View.OnClickListener {

    private String phone; //手机号码
    /**
     * When non-empty, it selects bind mode instead of plain login, which sets the title, the
     * button text and the request made on submit.
     */
    private String code;
    /**
     * Compared case-insensitively with "true"; a match hides the invite-code row.
     */
    private String register;
    private Button codeButton;
    private EditText codeEdit;
    private Button confirmButton;
    private EditText inviteEdit;
    private RelativeLayout inviteLayout;
    private SecondsCountDownTimer timer;
    /**
     * Seconds shown on the code button. onTick reads it and then decrements it, and resetCountdown
     * restores it to 60.
     */
    private int countdown = 60;
    private TextView titleView;
    private TextView phoneView;
    private TextView rightText;
    private Activity activity;

    private void initViews() {
        titleView = findViewById(R.id.textHeadTitle);
        rightText = findViewById(R.id.textRight);
        codeButton = findViewById(R.id.get_verificationcode_btn);//获取验证码
        confirmButton = findViewById(R.id.confirm_btn);//提交
        codeEdit = findViewById(R.id.user_verificationcode_edit);
        inviteEdit = findViewById(R.id.et_invite);
        phoneView = findViewById(R.id.user_account_edit);
        inviteLayout = findViewById(R.id.rl_invite);
    }

    private void readExtras() {
        code = getIntent().getStringExtra("code");
        phone = getIntent().getStringExtra("phone");
        register = getIntent().getStringExtra("register");
    }

    /**
     * Call only after readExtras and initViews, as it writes the extras into the views found
     * there.
     */
    private void updateTexts() {
        if (TextUtils.isEmpty(code)) {
            titleView.setText("手机号登录");
            confirmButton.setText("立即登录");
        } else {
            titleView.setText("手机号绑定");
            confirmButton.setText("立即绑定");
        }

        if (!TextUtils.isEmpty(register) && register.equalsIgnoreCase("true")) {
            inviteLayout.setVisibility(View.GONE);
        }
        // phoneView is a TextView filled from the intent and nothing reads it back, so the phone
        // value never changes on this screen.
        phoneView.setText(phone);
    }

    private void bindListeners() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        codeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind);
        this.activity = this;

        readExtras();
        initViews();
        updateTexts();
        bindListeners();
    }


    /**
     * 启动定时器
     */
    private void startCountdown() {
        // A new timer is made for each request. Once onStart has disabled the button, no further
        // request can start until resetCountdown enables it again.
        timer = new SecondsCountDownTimer(this);
        timer.deferTicks = true;
        timer.deferFinish = true;
        // Runs for 60 seconds in 1-second steps, reporting to CountdownCallback.
        timer.start(60L, 1L, new CountdownCallback());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // The phone must be non-empty and exactly 11 characters long; only the length is
            // checked, so any 11 characters pass.
            case R.id.get_verificationcode_btn://获取验证码
                //点击获取验证码开始计时
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(LoginBindActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(LoginBindActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else {
                    // No callback is passed, so the countdown starts whatever the request's
                    // outcome.
                    DiscountApi.sendVerifyCode(LoginBindActivity.this, phone);
                    startCountdown();
                    codeEdit.setFocusable(true);
                    codeEdit.requestFocus();
                }
                break;
            case R.id.confirm_btn://提交
                String verifyCode = codeEdit.getText().toString();
                String inviteString = inviteEdit.getText().toString();
                // Checks run in order: phone, then code, then length. For example, a 10-character
                // phone with an empty code reports the missing code first, and the format error
                // only once a code is entered.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(LoginBindActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(LoginBindActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(LoginBindActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(code)) {
                        // An empty code extra means plain login. The invite text is sent even when
                        // its row is hidden, in which case it is whatever the hidden field holds.
                        DiscountApi.loginWithVerifyCode(LoginBindActivity.this, phone, verifyCode, inviteString, new ResultCallback() {
                            @Override
                            public void onResult(Object obj) {
                                // Each static callback is null unless its fragment set one, hence
                                // the checks.
                                if (MyFragment.refreshCallback != null) {
                                    MyFragment.refreshCallback.refresh();
                                }
                                if (SessionManager.getInstance().getLoginListener() != null) {
                                    SessionManager.getInstance().getLoginListener().execute();
                                    // Cleared after running, so the pending action fires once and
                                    // not again on a later login.
                                    SessionManager.getInstance().setLoginListener(null);
                                }

                                if (TaskFragment.refreshCallback != null) {
                                    TaskFragment.refreshCallback.execute();
                                }
                                // Lets a caller that started this screen for a result see that
                                // login succeeded.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        // Same success steps as the login branch; only the request differs, which
                        // adds the code extra.
                        DiscountApi.loginWithWeixinVerify(LoginBindActivity.this, phone, verifyCode, code, inviteString, new ResultCallback() {
                            @Override
                            public void onResult(Object obj) {
                                if (MyFragment.refreshCallback != null) {
                                    MyFragment.refreshCallback.refresh();
                                }
                                if (SessionManager.getInstance().getLoginListener() != null) {
                                    SessionManager.getInstance().getLoginListener().execute();
                                    SessionManager.getInstance().setLoginListener(null);
                                }

                                if (TaskFragment.refreshCallback != null) {
                                    TaskFragment.refreshCallback.execute();
                                }
                                setResult(Activity.RESULT_OK);

                                finish();
                            }
                        });
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores the idle state: a full 60 seconds, the original label, normal weight and an enabled
     * button. The null check covers a reset before any code was requested.
     */
    public void resetCountdown() {
        countdown = 60;
        codeButton.setText("获取验证码");
        codeButton.setTextColor(Color.WHITE);
        codeButton.getPaint().setFakeBoldText(false);
        if (timer != null) {
            timer.cancel();
        }
        codeButton.setEnabled(true);
    }

    /**
     * Bridges timer events to the button's label, weight and enabled state.
     */
    private class CountdownCallback implements SecondsCountDownTimer.CountDownListener {

        @Override
        public void onStart() {
            codeButton.setText("60S");
            codeButton.setTextColor(Color.WHITE);
            codeButton.getPaint().setFakeBoldText(true);
            codeButton.setEnabled(false);
        }

        @Override
        public void onTick() {
            // Post-decrement shows the current value first: the first tick shows "60 S" and leaves
            // 59, and the next shows "59 S".
            codeButton.setText(String.valueOf(countdown--) + " S");
        }

        @Override
        public void onFinish() {
            resetCountdown();
        }
    }
}
