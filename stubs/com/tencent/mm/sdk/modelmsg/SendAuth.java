// Stand-in for the WeChat SDK's SendAuth (sign in with WeChat): the request the app hands to WeChat, and WeChat's
// answer (the code the user's agreement gives) that the WeChat stand-in hands to the app's WXEntryActivity.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public static final int TYPE = 1;
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
