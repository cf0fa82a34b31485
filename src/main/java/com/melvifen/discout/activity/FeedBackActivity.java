/*
 * Collects free-text feedback and sends it through DiscountApi. The header's send button checks
 * for text, then for a logged-in user, and closes the screen only after the server's result
 * callback.
 */
package com.melvifen.discout.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvifen.discout.R;
import com.melvifen.discout.callback2.ResultCallback;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.UserSession;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends SwipeBackActivity implements View.OnClickListener {
    public Context context;
    private TextView sendButton;
    private EditText feedbackEdit;


    private void initViews() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton = findViewById(R.id.textRight);
        feedbackEdit = findViewById(R.id.feed_back_edit);
    }

    /**
     * The activity itself handles both clicks in onClick; taps on the edit box reach it and fall
     * through to the default case.
     */
    private void bindListeners() {
        sendButton.setOnClickListener(this);
        feedbackEdit.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        context = this;
        initViews();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.textRight:
                String content = feedbackEdit.getText().toString();
                // TextUtils.isEmpty treats only null or zero length as empty, so text made only of
                // spaces passes and is sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedBackActivity.this, "反馈内容为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Checked after the content, so an empty message is reported first; nothing is
                    // sent without a user in the session.
                    if (UserSession.getInstance().getUser() == null) {
                        Toast.makeText(FeedBackActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The toast and finish run only from onResult, so the screen stays open with
                    // its text until the callback arrives.
                    DiscountApi.sendFeedback(this, content, new ResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            Toast.makeText(context, "感谢您的反馈，我们将认真聆听", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }

                break;
            default:
                break;
        }
    }
}
