package com.mellerex.efilm.activity.yy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.yy.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The invite module's jobs, each screen opened by intent as its caller opens it, for the seed user
 * 13800138000 (friend of 阿青 10003) against the stand-in server unless a test logs in another:
 * friends, blacklist, address book, wanted films, shakes; invitations to films (sent from a person's
 * page, read by the invited one from the module's menu), the rules they are refused by, InviteAct's
 * friends for a film, and the privacy choices the module asks for first.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest extends AppTestBase {

    @Before
    public void setUp() {
        login("13800138000", "123456");
    }

    /** The names of the people a list shows. */
    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            b.append(b.length() == 0 ? "" : ",").append(((Friend) list.getAdapter().getItem(i)).name);
        }
        return b.toString();
    }

    /** Runs the popup menu's button, then confirms the dialog it asks. */
    static void menuThenConfirm(Activity screen, int button) {
        screen.findViewById(R.id.iv_rightIcon).performClick();
        PopupWindow menu = shadowOf((android.app.Application) context()).getLatestPopupWindow();
        menu.getContentView().findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** What the film tab keeps after loading the city's films (FilmListFragment2). */
    static void filmTabLoaded() {
        Map<String, String> q = new HashMap<String, String>();
        q.put("method", "qryFilms");
        q.put("regionCode", "440100");
        FilmsResult films = ApiRequest.request(context(), q, FilmsResult.class);
        ((EfilmApplication) context()).nowShowingFilms = films.hotFilms;
        ((EfilmApplication) context()).comingFilms = films.preFilms;
    }

    /** The text stands out from the colour it is drawn on (the skin's dark bg, a white panel): contrast 4.5:1 at least. */
    static void readable(TextView text, View under) {
        float a = Color.luminance(text.getCurrentTextColor()) + 0.05f;
        float b = Color.luminance(((ColorDrawable) under.getBackground()).getColor()) + 0.05f;
        assertTrue(text.getText() + "", text.isShown() && Math.max(a, b) / Math.min(a, b) >= 4.5f);
    }

    /** The phone shaken: its accelerometer reports about 3 g. */
    static void shake(Sensor accelerometer) {
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {28f, 4f, 9.8f}).build());
    }

    @Test
    public void aFriendBlacklistedLeavesTheFriendsAndIsListedInTheBlacklist() {
        final FriendDetailAct detail = open(FriendDetailAct.class, "user_id", "10003");
        shown(detail, R.id.ll_friend_info);
        assertEquals("阿青", text(detail, R.id.tv_userName));
        assertEquals("您的好友通过摇一摇添加而来", text(detail, R.id.tv_from));
        assertEquals("TA的微信号：aqing95", text(detail, R.id.tv_weixin));
        ViewGroup films = (ViewGroup) detail.findViewById(R.id.gv_film);
        for (int id : new int[] {R.id.tv_userName, R.id.tv_interest_film, R.id.tv_weixin, R.id.tv_phone}) {
            readable((TextView) detail.findViewById(id), detail.findViewById(R.id.bg));
        }
        readable((TextView) films.getChildAt(0).findViewById(R.id.tv_name), films);

        menuThenConfirm(detail, R.id.btn2);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals("add_blacklist", shadowOf(detail).getResultIntent().getStringExtra("friendStatusChanged"));

        BlacklistAct blacklist = open(BlacklistAct.class);
        shown(blacklist, android.R.id.list);
        assertEquals("阿青", names(blacklist.listView));
    }

    /** The phone's address book (phone entries: name, number), as a test fills it. */
    public static class AddressBook extends ContentProvider {
        static final List<String[]> ROWS = new ArrayList<String[]>();

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            ROWS.add(new String[] {values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER)});
            return uri;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            for (String[] row : ROWS) {
                c.addRow(row);
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static MatchContactsAct matchAddressBook(String... namesAndPhones) {
        AddressBook.ROWS.clear();
        Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        for (int i = 0; i + 1 < namesAndPhones.length; i += 2) {
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, namesAndPhones[i]);
            v.put(Phone.NUMBER, namesAndPhones[i + 1]);
            context().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
        final MatchContactsAct match = open(MatchContactsAct.class, "film_id", "F001", "film_name", "星河远航");
        ShadowToast.reset();
        match.findViewById(R.id.btn_match).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return match.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return match;
    }

    @Test
    public void theAddressBookMatchedMakesItsUsersFriendsAndInvitesTheOthersBySms() {
        MatchContactsAct match = matchAddressBook("小李", "+86 139 0013 9000", "陈叔", "15800158004", "张三", "135-0013-5000");
        Intent next = shadowOf(match).getNextStartedActivity();
        assertEquals(MatchCompleteAct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("invite_film_set_complete", false));

        MatchCompleteAct complete = Robolectric.buildActivity(MatchCompleteAct.class, next).setup().get();
        shown(complete, R.id.scrollView);
        assertEquals("小李", names(complete.newVersionList));
        assertEquals("老陈", names(complete.oldVersionList));
        complete.findViewById(R.id.tv_noyxtuser).performClick();
        NoYxtUserAct others = Robolectric.buildActivity(NoYxtUserAct.class, shadowOf(complete).getNextStartedActivity()).setup().get();
        ListView list = (ListView) others.findViewById(android.R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_invite).performClick();
        Intent sms = shadowOf(others).getNextStartedActivity();
        assertEquals("smsto:13500135000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("约好友一起看电影"));

        InviteFriendsAct friends = open(InviteFriendsAct.class);
        shown(friends, android.R.id.list);
        assertEquals("阿青,小李", names(friends.friendsList));
    }

    @Test
    public void anEmptyAddressBookIsToldAndNothingIsMatched() {
        MatchContactsAct match = matchAddressBook();
        assertEquals("未读取到通讯录联系人", ShadowToast.getTextOfLatestToast());
        assertTrue(!match.isFinishing() && !match.popupWindow.isShowing());
        readable((TextView) ((ViewGroup) match.findViewById(R.id.bg)).getChildAt(1), match.findViewById(R.id.bg)); // the tip
    }

    @Test
    public void filmsAddedToTheWantedOnesAreListedAndNotOfferedAgain() {
        filmTabLoaded();
        ShadowToast.reset();
        final FavoriteFilmListAct wanted = open(FavoriteFilmListAct.class);
        shown(wanted, R.id.tv_noContent);
        assertEquals(wanted.getString(R.string.remove_fav_film_tip), ShadowToast.getTextOfLatestToast());

        wanted.findViewById(R.id.iv_rightIcon).performClick();
        Intent toAdd = shadowOf(wanted).getNextStartedActivity();
        final FavoriteFilmAddAct add = Robolectric.buildActivity(FavoriteFilmAddAct.class, toAdd).setup().get();
        ListView films = (ListView) add.findViewById(R.id.list);
        assertEquals(6, films.getAdapter().getCount());
        add.findViewById(R.id.bottom_center_rl).performClick();
        assertEquals(add.getString(R.string.add_favorite_film_tip), ShadowToast.getTextOfLatestToast());
        films.getAdapter().getView(1, null, films).findViewById(R.id.cb_select).performClick();
        films.getAdapter().getView(4, null, films).findViewById(R.id.cb_select).performClick();
        add.findViewById(R.id.bottom_center_rl).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });

        shadowOf(wanted).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        shown(wanted, android.R.id.list);
        assertEquals(2, wanted.listView.getAdapter().getCount());
        wanted.findViewById(R.id.iv_rightIcon).performClick();
        FavoriteFilmAddAct again = Robolectric.buildActivity(FavoriteFilmAddAct.class, shadowOf(wanted).getNextStartedActivity())
                .setup().get();
        assertEquals(4, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aShakeFindsThePeopleShakingThenAndClearingForgetsThem() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        final InviteShakeAct screen = open(InviteShakeAct.class);
        shake(accelerometer);
        shown(screen, android.R.id.list);
        assertEquals("小美,老周", names(screen.listView));
        assertArrayEquals(new long[] {500, 200, 500, 200},
                shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        screen.findViewById(R.id.iv_rightIcon).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(screen, R.id.relLayout);
        assertEquals(View.GONE, screen.listView.getVisibility());
    }

    @Test
    public void aShakeForAFilmFindsOnlyThoseWhoWantToSeeIt() {
        InviteShakeAct screen = open(InviteShakeAct.class, "film_id", "F002");
        shown(screen, android.R.id.list);
        assertEquals("老周", names(screen.listView));
    }

    /** Ticks the films at the positions on FriendDetailAct's list and sends the invitation; the toast it gives. */
    static String invite(FriendDetailAct detail, int... positions) {
        ListView films = (ListView) detail.findViewById(R.id.list);
        for (int p : positions) {
            films.getAdapter().getView(p, null, films).findViewById(R.id.cb_select).performClick();
        }
        releaseClickLock();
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
        shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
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
        assertEquals("1", CinemaApi.getUserInfo(context(), "10006").userInfo.wxPrivacy);

        menu.findViewById(R.id.rl_invite_friends).performClick();
        assertEquals(InviteFriendsAct.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
