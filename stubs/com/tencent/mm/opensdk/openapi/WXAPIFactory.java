// Stand-in for the WeChat SDK's WXAPIFactory: talks to WeChat (package com.tencent.mm) through intents.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {

        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                // Checks only that the package exists; the WeChat SDK also verifies WeChat's
                // signature.
                context.getPackageManager().getPackageInfo(WECHAT, 0);
                return true;
            }
            catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            var extras = new Bundle();
            req.toBundle(extras);
            extras.putString("appId", appId);
            var intent = new Intent().setPackage(WECHAT).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Any intent is read as a SendAuth.Resp for onResp and true returned; the WeChat SDK
            // picks the response type from the intent.
            var resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra("errCode", 0);
            resp.errStr = intent.getStringExtra("errStr");
            resp.transaction = intent.getStringExtra("transaction");
            resp.openId = intent.getStringExtra("openId");
            resp.code = intent.getStringExtra("code");
            resp.state = intent.getStringExtra("state");
            resp.authResult = intent.getBooleanExtra("authResult", false);
            resp.url = intent.getStringExtra("url");
            resp.lang = intent.getStringExtra("lang");
            resp.country = intent.getStringExtra("country");
            handler.onResp(resp);
            return true;
        }
    }
}
