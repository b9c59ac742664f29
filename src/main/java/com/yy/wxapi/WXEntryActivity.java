/*
 * WeChat's SDK opens this activity to deliver results. Both onCreate and onNewIntent pass the
 * intent to WeChatSdk.instance.handleIntent with this activity as the handler, so
 * WeChatSdk.instance must already exist at that point. onResp forwards login or pay results and
 * then finishes, so the activity does not stay open.
 */
package com.yy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yy.sdk.wechat.WeChatSdk;

/**
 * WeChat hands its answers to this activity: a login answer goes back to the game through
 * WeChatSdk.sendLoginResult, a pay answer (WXPayEntryActivity) through sendPayResult.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatSdk.instance.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes a later getIntent return this newest intent instead of the one the
        // activity was created with.
        setIntent(intent);
        WeChatSdk.instance.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // For an auth response the object is a SendAuth.Resp, and its code is passed on
            // together with the error fields.
            WeChatSdk.instance.sendLoginResult(resp.errCode, resp.errStr, ((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatSdk.instance.sendPayResult(resp.errCode);
        }
        // Reached for every response type, including types neither branch handles.
        finish();
    }
}
