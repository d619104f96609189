/*
 * Receives the details of one activity, fetched by EIndexMain.openActivityDetail. A type "1"
 * activity with a website opens in ActivityDetailWebAct; any other type opens in
 * ActivityDetailAct. A null result, a code other than "00" or an empty list selects the
 * activity-list tab instead.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.task.ActivityInfoCallback;

final class EIndexMain$9 implements ActivityInfoCallback {
    final EIndexMain main;

    EIndexMain$9(EIndexMain efilmindexmain) {
        main = efilmindexmain;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResult(ActivityInfoResult result) {
        if (result != null && "00".equals(result.result)) {
            if (result.activityInfos != null && result.activityInfos.size() > 0) {
                // Only the first activity in the list is used.
                ActivityInfo info = (ActivityInfo) result.activityInfos.get(0);
                // Type "1" with an empty website falls through to the native detail screen.
                if ("1".equals(info.activityType) && !TextUtils.isEmpty(info.website)) {
                    Intent intent = new Intent(main.activity, ActivityDetailWebAct.class);
                    intent.putExtra("common_web_title", info.title);
                    intent.putExtra("common_web_url", info.website);
                    intent.putExtra("activity_endtime", info.endTime);
                    intent.putExtra("activity_description", info.description);
                    intent.putExtra("activity_shareDetail", info.shareDetail);
                    intent.putExtra("activity_shareImg", info.shareImg);
                    main.startActivity(intent);
                } else {
                    // The native screen gets the whole ActivityInfo as a parcelable extra, plus
                    // its id on its own.
                    Intent intent1 = new Intent(main.activity, ActivityDetailAct.class);
                    intent1.putExtra("activity_info", info);
                    intent1.putExtra("activity_id", info.activityId);
                    main.startActivity(intent1);
                }
            } else {
                main.selectTab(R.id.rl_activitylist);
            }
        } else {
            main.selectTab(R.id.rl_activitylist);
        }
    }
}
