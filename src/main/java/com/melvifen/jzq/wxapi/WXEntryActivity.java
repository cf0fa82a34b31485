package com.melvifen.jzq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvifen.discout.AppContext;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls back here (it requires this class at applicationId + ".wxapi"). The answer is
 * handed to the screen that asked for it through authCallback, then this screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface AuthCallback {
        void onResp(BaseResp resp);
    }

    /**
     * Set by the screen that sends the authorisation request; each request replaces it.
     */
    public static AuthCallback authCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AppContext.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (authCallback != null) {
            authCallback.onResp(resp);
        }
        finish();
    }
}
