// Stand-in for the Yixin SDK's im.yixin.sdk.api.SendMessageToYX: a share request
// (scene 0 = a friend, 1 = the timeline).
package im.yixin.sdk.api;

public class SendMessageToYX {
    public static class Req extends BaseReq {
        public YXMessage message;
        public int scene;
    }
}
