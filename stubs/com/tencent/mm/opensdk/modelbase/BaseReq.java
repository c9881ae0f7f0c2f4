// Stand-in for the WeChat SDK's BaseReq (the SDK is not to be had).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Unlike the WeChat SDK's abstract BaseReq, this one has no getType or checkArgs.
 */
public class BaseReq {

    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
