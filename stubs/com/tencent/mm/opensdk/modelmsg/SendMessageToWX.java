// Stand-in for the WeChat SDK's SendMessageToWX (the SDK is not to be had).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public WXMediaMessage message;
        public int scene;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("scene", scene);
            bundle.putByteArray("thumbData", message.thumbData);
            bundle.putByteArray("imageData", message.mediaObject.imageData);
        }
    }
}
