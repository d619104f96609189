/*
 * Uploads logged stats in the background. It reads every row of stattb, builds a report tagged
 * with the ad view's keyword and extra, posts it, and empties the table only when the post returns
 * an empty string.
 */
package com.mellerex.ad;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

final class StatUploadTask extends AsyncTask {
    private AdView adView;
    private Context context;

    public StatUploadTask(AdView adView, Context context) {
        this.adView = adView;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The task result is always null, so any outcome is seen only through the database state.
        return uploadStats();
    }

    private String uploadStats() {
        // Locking the database instance keeps the read, post and clear in one step. Rows written
        // by code that locks the same object cannot land between the read and the clear.
        synchronized (StatDatabase.getInstance(context)) {
            StatDatabase db = StatDatabase.getInstance(context);
            ArrayList ad_logs = db.query("select * from stattb", null);
            String postData = AdHttpUtil.buildStatReport(context, ad_logs, adView.requestKeyword, adView.requestExtra);
            String uploadOK = AdHttpUtil.postData(context, AdServerConfig.url("http://client.adstats.example/adservice/mobileStatNew.htm"), postData);
            if ("".equals(uploadOK)) {//如果成功则清空数据库
                db.clearStats();
            }
        }
        return null;
    }
}
