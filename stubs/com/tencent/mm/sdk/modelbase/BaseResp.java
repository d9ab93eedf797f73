// Stand-in for the WeChat SDK's BaseResp (the WeChat app's answer). errCode: 0 ok, -2 user cancelled, -1 error.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String transaction;

    public abstract int getType();
}
