/*
 * Receives the friend and dating news counts from the NewsNumTask that EIndexMain.loadHomeData
 * starts. It saves both counts to the preferences, then works out the "mine" tab badge again. The
 * badge is hidden when logged out, shows the plain icon for a pending refresh or a new message,
 * and shows the red heart when there is any news.
 */
package com.mellerex.efilm.activity;

import android.text.TextUtils;

import com.mellerex.efilm.manager.UserManager;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.yy.NewsNum;
import com.mellerex.efilm.task.TaskListener;

final class EIndexMain$5 implements TaskListener {
    final EIndexMain main;

    EIndexMain$5(EIndexMain efilmindexmain) {
        main = efilmindexmain;
    }

    @Override
    public final void onPostExecute(Object obj) {
        // The cast assumes NewsNumTask always passes a NewsNum or null.
        NewsNum news = (NewsNum) obj;
        if (news != null && "00".equals(news.result)) {
            UserManager.getInstance();
            // The counts are stored before the badge check below, which reads them back from the
            // preferences, so the badge shows the values that just arrived.
            UserManager.getPreferences(main.activity).setFriendNewsNum(news.friendNewsNum);
            UserManager.getInstance();
            UserManager.getPreferences(main.activity).setDatingNewsNum(news.datingNewsNum);
            UserManager.getInstance();
            LoginUserInfo user = UserManager.getUserStore(main.activity).getUserInfo();

            if (TextUtils.isEmpty(user.userId)) {
                main.setMineDotVisible(false, false);
            } else {
                // Hide first, then show again: a later call overrides an earlier one, so the heart
                // takes priority over the plain icon.
                main.setMineDotVisible(false, false);
                if (main.needRefreshIndex || main.hasNewMessage) {
                    main.setMineDotVisible(true,false);
                }

                UserManager.getInstance();
                int fCount = UserManager.getPreferences(main.activity).getFriendNewsNum();
                UserManager.getInstance();
                int dCount = UserManager.getPreferences(main.activity).getDatingNewsNum();
                // For example, friendNewsNum 1 and datingNewsNum 0 add up to 1, which is more than
                // 0, so the heart icon is shown.
                if (fCount + dCount > 0) {
                    main.setMineDotVisible(true,true);
                }
            }
        }
    }

    @Override
    public final void onPreExecute() {
    }
}
