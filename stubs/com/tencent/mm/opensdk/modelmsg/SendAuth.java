// Stand-in for the WeChat SDK's SendAuth (the SDK is not to be had).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * This stub writes scope and state under plain keys, unlike the WeChat SDK, which uses its own
 * prefixed bundle keys.
 */
public class SendAuth {

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("scope", scope);
            bundle.putString("state", state);
        }
    }

    public static class Resp extends BaseResp {

        public String code;
        public String state;
        public boolean authResult;
        public String url;
        public String lang;
        public String country;
    }
}
