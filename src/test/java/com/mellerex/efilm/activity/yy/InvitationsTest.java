package com.mellerex.efilm.activity.yy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Invitations to films (sent from a person's page, read by the invited one from the module's menu),
 * the rules they are refused by, InviteAct's friends for a film, and the privacy choices the module
 * asks for first.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationsTest extends InviteScreens {

    /** Ticks the films at the positions on FriendDetailAct's list and sends the invitation; the toast it gives. */
    static String invite(FriendDetailAct detail, int... positions) {
        ListView films = (ListView) detail.findViewById(R.id.list);
        for (int p : positions) {
            films.getAdapter().getView(p, null, films).findViewById(R.id.cb_select).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowToast.reset();
        detail.findViewById(R.id.bottom_center_rl).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    static FriendDetailAct page(String userId) {
        FriendDetailAct detail = open(FriendDetailAct.class, "user_id", userId);
        shown(detail, R.id.sv_content);
        return detail;
    }

    @Test
    public void anInvitationSentIsCountedAndListedForTheInvited() throws Exception {
        FriendDetailAct detail = page("10002");
        assertEquals("约TA看哪部电影？（TA想看的）", text(detail, R.id.tv_label2));
        assertEquals("邀请已发送", invite(detail, 0));

        login("13900139000", "654321");
        InviteManagerAct menu = open(InviteManagerAct.class);
        shown(menu, R.id.rl_dating_news_num);
        assertEquals("1", text(menu, R.id.tv_dating_news_num));
        menu.findViewById(R.id.rl_msg).performClick();
        InviteMsgAct messages = Robolectric.buildActivity(InviteMsgAct.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = (ListView) messages.findViewById(android.R.id.list);
        shown(messages, android.R.id.list);
        assertEquals("影迷小王", names(list));
        assertEquals("《星河远航》", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_info))
                .getText().toString());
    }

    @Test
    public void anInvitationNeedsOneToThreeFilmsAndIsRefusedByWhoBlacklistedTheUser() throws Exception {
        filmTabLoaded();
        FriendDetailAct stranger = page("10006");
        assertEquals("请选择要约看的电影", invite(stranger));
        assertEquals("一次最多选择3部电影", invite(stranger, 0, 1, 2, 3));

        login("13900139000", "654321");
        final FriendDetailAct wang = page("10001");
        menuThenConfirm(wang, R.id.btn2);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return wang.isFinishing();
            }
        });
        login("13800138000", "123456");
        assertEquals("对方不接受您的约影邀请", invite(page("10002"), 0));
    }

    @Test
    public void aFilmsInvitePageListsTheFriendsWhoWantItAndShakesForIt() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) ctx().getSystemService(android.content.Context.SENSOR_SERVICE)).addSensor(accelerometer);
        final InviteAct invite = open(InviteAct.class, "film_id", "F002", "film_name", "城南旧梦");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return invite.friendsResults != null;
            }
        });
        assertEquals("阿青", names(invite.listView));
        assertEquals("从通讯录添加好友", text(invite, R.id.bottom_center_tv));

        invite.findViewById(R.id.bottom_center_rl).performClick();
        Intent match = shadowOf(invite).getNextStartedActivity();
        assertEquals(MatchContactsAct.class.getName(), match.getComponent().getClassName());
        assertEquals("F002", match.getStringExtra("film_id"));
        shake(accelerometer);
        Intent shake = shadowOf(invite).getNextStartedActivity();
        assertEquals(InviteShakeAct.class.getName(), shake.getComponent().getClassName());
        assertEquals("F002", shake.getStringExtra("film_id"));
    }

    @Test
    public void withoutPrivacyChoicesTheFriendsWaitUntilTheyAreSaved() throws Exception {
        login("15800158004", "111111");
        InviteManagerAct menu = open(InviteManagerAct.class);
        menu.findViewById(R.id.rl_invite_friends).performClick();
        final PrivacyInfoSetAct privacy = Robolectric.buildActivity(PrivacyInfoSetAct.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        ((EditText) privacy.findViewById(R.id.et_weixin)).setText("laochen");
        ((CheckBox) privacy.findViewById(R.id.cb_show_weixin)).setChecked(true);
        privacy.findViewById(R.id.btn_save).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return privacy.isFinishing();
            }
        });
        assertEquals("1", CinemaApi.getUserInfo(ctx(), "10006").userInfo.wxPrivacy);

        menu.findViewById(R.id.rl_invite_friends).performClick();
        assertEquals(InviteFriendsAct.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
