/*
 * Takes a phone number, either for plain login or for binding a WeChat code received through the
 * intent. It checks only that the field is non-empty and exactly 11 characters long. It then asks
 * the server whether the number is registered and opens the bind screen with the code, the number
 * and that answer.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.callback2.BaseCallback;

public class LoginPhoneActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView titleView;
    private Button confirmButton;
    private EditText phoneEdit;
    /**
     * The WeChat code from the intent extra "code". It is null when the extra is missing, and it
     * is passed on unchanged to the bind screen.
     */
    private String code;
    private Activity activity;

    private void bindViews() {
        titleView = findViewById(R.id.textHeadTitle);
        confirmButton = findViewById(R.id.confirm_btn);
        phoneEdit = findViewById(R.id.user_account_edit);
    }

    private void readIntentCode() {
        code = getIntent().getStringExtra("code");
    }

    private void updateTitle() {
        // TextUtils.isEmpty treats null and "" alike, so both show the login title. Any other
        // value shows the binding title.
        if (TextUtils.isEmpty(code)) {
            titleView.setText("手机号登录");
        } else {
            titleView.setText("手机号绑定");
        }
    }

    private void setListeners() {
        RelativeLayout backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(v -> finish());
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 with RESULT_OK returns RESULT_OK to this screen's caller and closes it.
        // Other results leave the screen open.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.confirm_btn:
                String account_mobile = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(account_mobile)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (account_mobile.length() != 11) {
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else {
                    DiscountApi.checkPhoneExists(this, account_mobile, new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> call) {
                            OKResponse response = call.body();
                            // The flag is passed as the string "true" only when the resultCode is
                            // PHONE_IS_REGISTER, matched in any case. Every other code, errors
                            // included, sends "false".
                            if (response.resultCode.equalsIgnoreCase("PHONE_IS_REGISTER")) {
                                Navigator.openLoginBind(activity, code, account_mobile, "true");
                            } else {
                                Navigator.openLoginBind(activity, code, account_mobile, "false");
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        // activity and code are set before the views are bound and the title chosen, because
        // updateTitle reads code.
        activity = this;
        readIntentCode();
        bindViews();
        updateTitle();
        setListeners();
    }
}
