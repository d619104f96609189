/*
 * Receives the message list fetched by the MessageTask that EIndexMain.loadHomeData starts. It
 * checks the messages for the first one not yet marked read in the preferences. When it finds one,
 * it sets main.hasNewMessage and works out the "mine" tab badge again, in the same way as
 * EIndexMain$5.
 */
package com.mellerex.efilm.activity;

import android.text.TextUtils;

import com.mellerex.efilm.manager.UserManager;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Message;
import com.mellerex.efilm.model.MessageResult;
import com.mellerex.efilm.task.MessageListener;

import java.util.Iterator;

final class EIndexMain$3 implements MessageListener {
    final EIndexMain main;

    EIndexMain$3(EIndexMain efilmindexmain) {
        main = efilmindexmain;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResult(MessageResult result) {
        // Nothing changes unless the result code is "00" and the list has at least one message. If
        // every message is already read, the badge and hasNewMessage stay as they were.
        if (result != null && "00".equals(result.result) && result.listMessage != null && result.listMessage.size() > 0) {
            Iterator iterator = result.listMessage.iterator();
            // The loop ends at the first unread message, or when the iterator runs out.
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                Message message = (Message) iterator.next();
                UserManager.getInstance();
                // Read state is kept per message id in the user preferences.
                if (!UserManager.getPreferences(main.activity).isMessageRead(message.id)) {
                    main.hasNewMessage = true;
                    // 刷新我的图标dot
                    UserManager.getInstance();
                    LoginUserInfo user = UserManager.getUserStore(main.activity).getUserInfo();

                    // A user with no id is logged out, so the badge is hidden.
                    if (TextUtils.isEmpty(user.userId)) {
                        main.setMineDotVisible(false, false);
                    } else {
                        // The badge is hidden first, then the later calls can each show it again.
                        // The last call wins, so the red heart beats the plain "new" icon.
                        main.setMineDotVisible(false, false);
                        if (main.needRefreshIndex || main.hasNewMessage) {
                            // hasNewMessage was set to true just above, so on this path the plain
                            // icon is always shown at least.
                            main.setMineDotVisible(true, false);
                        }
                        UserManager.getInstance();
                        int fCount = UserManager.getPreferences(main.activity).getFriendNewsNum();
                        UserManager.getInstance();
                        int dCount = UserManager.getPreferences(main.activity).getDatingNewsNum();
                        // The friend and dating counts come from the preferences, where
                        // EIndexMain$5 stores them. For example, 0 friend news and 2 dating news
                        // add up to 2, which switches the badge to the red heart.
                        if (fCount + dCount > 0) {
                            main.setMineDotVisible(true, true);
                        }
                    }
                    // One unread message is enough, so the rest of the list is not checked.
                    break;
                }
            } while (true);
        }
    }
}
