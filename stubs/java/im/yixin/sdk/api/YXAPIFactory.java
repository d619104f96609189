// Stand-in for the Yixin SDK's im.yixin.sdk.api.YXAPIFactory and its API object (not served by
// any registry). No Yixin app is reached: a request is accepted and kept in `sent` (the app
// registers no Yixin response activity). Whether Yixin counts as installed is a setting:
// system property "yixin.installed" (default true).
package im.yixin.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class YXAPIFactory {
    public static final String SETTING_INSTALLED = "yixin.installed";
    /** Every request sent, newest last. */
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();

    public static IYXAPI createYXAPI(Context context, final String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isYXAppInstalled() {
                return Boolean.parseBoolean(System.getProperty(SETTING_INSTALLED, "true"));
            }

            @Override
            public boolean sendRequest(BaseReq req) {
                if (!isYXAppInstalled()) return false;
                synchronized (sent) {
                    sent.add(req);
                }
                return true;
            }
        };
    }
}
