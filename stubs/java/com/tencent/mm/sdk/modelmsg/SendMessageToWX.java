// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendMessageToWX: a share request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
