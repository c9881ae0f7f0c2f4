// Stand-in for the WeChat SDK's WXImageObject (the SDK is not to be had).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject {

    /**
     * Only bytes here; the WeChat SDK's class can also take a bitmap or path.
     */
    public byte[] imageData;
}
