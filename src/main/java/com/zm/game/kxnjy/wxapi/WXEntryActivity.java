/*
 * Takes WeChat's result intent. onCreate hands it to Wx.api with this activity as the handler,
 * then finishes, so nothing is shown. Only a SendAuth response goes on to Wx.onLogin; requests and
 * other responses are only logged.
 */
package com.zm.game.kxnjy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.melrovio.sdk.Wx;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import timber.log.Timber;

/**
 * WeChat calls back here with its answer.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Wx.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        Timber.i("onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Timber.i("onResp - %d", resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            Wx.onLogin((SendAuth.Resp) resp);
        }
    }
}
