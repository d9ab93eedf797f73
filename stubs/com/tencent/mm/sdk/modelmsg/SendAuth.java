// Stand-in for the WeChat SDK's SendAuth (sign in with WeChat): the request the app hands to WeChat. The WeChat
// stand-in takes it and sends no answer, as when the user leaves WeChat without agreeing.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
