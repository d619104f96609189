/*
 * Receives the city's activity list, fetched by the ActivityInfoTask that EIndexMain.loadHomeData
 * starts. It shows the activity-tab dot when at least one activity is not marked read in the
 * preferences.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.manager.UserManager;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.task.ActivityInfoCallback;

import java.util.Iterator;

final class EIndexMain$4 implements ActivityInfoCallback {
    final EIndexMain main;

    EIndexMain$4(EIndexMain efilmindexmain) {
        main = efilmindexmain;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResult(ActivityInfoResult activityinforesult) {
        // A null result, a code other than "00" or an empty list leaves the dot as it is. This
        // callback only ever shows the dot; it is hidden when the user clicks the activity tab.
        if (activityinforesult != null && "00".equals(activityinforesult.result) && activityinforesult.activityInfos != null && activityinforesult.activityInfos.size() > 0) {
            Iterator iterator = activityinforesult.activityInfos.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ActivityInfo info = (ActivityInfo) iterator.next();
                UserManager.getInstance();
                // The first unread activity id is enough to show the dot, so the loop stops there.
                if (!UserManager.getPreferences(main.activity).isActivityRead(info.activityId)) {
                    main.setActivityDotVisible(true);
                    break;
                }
            } while (true);
        }
    }
}
