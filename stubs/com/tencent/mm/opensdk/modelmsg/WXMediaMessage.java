// Stand-in for the WeChat SDK's WXMediaMessage (the SDK is not to be had).
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /**
     * Typed WXImageObject here, where the WeChat SDK uses IMediaObject.
     */
    public WXImageObject mediaObject;
    public byte[] thumbData;
}
