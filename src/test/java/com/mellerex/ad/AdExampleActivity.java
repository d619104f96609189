package com.mellerex.ad;

import android.app.Activity;
import android.os.Bundle;

import com.mellerex.efilm.R;

/**
 * The ad library's example, a caller's screen: it names its app id and key for the library, then
 * shows a layout (res/layout/adview_example.xml) that holds one AdView. The ads come from the
 * server that the setting mellerex.ad.server names (the stand-in stubs.ad.AdServer in the tests).
 */
public class AdExampleActivity extends Activity {

    static final String APP_ID = "demo-app";
    static final String APP_KEY = "demo-key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdView.defaultQuery = APP_ID;
        AdView.defaultExtra = APP_KEY;
        setContentView(R.layout.adview_example);
    }
}
