// Stand-in for the WeChat SDK's BaseResp (the SDK is not to be had).
package com.tencent.mm.opensdk.modelbase;

/**
 * Only fields here; the WeChat SDK's BaseResp also has getType and checkArgs.
 */
public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
