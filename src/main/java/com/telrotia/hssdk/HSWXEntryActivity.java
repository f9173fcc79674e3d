/*
 * Receives the WeChat SDK's callback intent, both when the activity is created and when it is
 * reused. It passes the intent to a WeChat API built with Constant.WX_APP_ID, which calls back
 * into onReq or onResp. A successful authorization starts a third-party login on a new LoginDialog
 * for HSSDK's current Activity. The activity finishes after every response.
 */
package com.telrotia.hssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.view.LoginDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面：登录授权成功后用授权码登录SDK
 */
public class HSWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only an auth response with ERR_OK logs in. Failed or cancelled responses, and every
        // other response type, just close the page.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            LoginDialog loginDialog = new LoginDialog(HSSDK.getA());
            loginDialog.setHsLoginCallBack(HSSDK.getHsLoginCallBack());
            // The auth code is wrapped as {"code":"..."} and sent together with the type string
            // "3".
            loginDialog.thirdPartPlatformLogin("{\"code\":\"" + ((SendAuth.Resp) baseResp).code + "\"}", "3");
        }
        finish();
    }
}
