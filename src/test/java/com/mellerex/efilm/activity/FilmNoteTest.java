package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.tencent.weibo.sdk.TencentWeibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Film notes (the user's notes list, the note editor with its picture picker and its Tencent Weibo
 * share) and the member level page, each opened by intent as its caller opens it, against the
 * stand-in server. Seed user 13800138000 has a note of F001 (two stills) and a blank one of F002.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmNoteTest extends AppTestBase {

    private static FilmNoteActivity notes() {
        final FilmNoteActivity screen = Robolectric.buildActivity(FilmNoteActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.progressLayout.getVisibility() == View.GONE;
            }
        });
        return screen;
    }

    private static String rowText(FilmNoteActivity screen, int row, int id) {
        View v = screen.adapter.getView(row, null, screen.listView);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a row of the list and opens the editor it starts. */
    private static FilmNoteWriteActivity edit(FilmNoteActivity screen, int row) {
        screen.adapter.getView(row, null, screen.listView).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FilmNoteWriteActivity.class, started).setup().get();
    }

    private static void waitForToast() {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    @Test
    public void aNoteWrittenWithAPickedStillIsSavedAndListed() throws Exception {
        login("13800138000", "123456");
        FilmNoteActivity list = notes();
        assertEquals(2, list.adapter.getCount());
        assertEquals("星河远航", rowText(list, 0, R.id.tv_filmName));
        assertEquals(list.getString(R.string.click_into_write), rowText(list, 1, R.id.tv_noteContent));

        FilmNoteWriteActivity write = edit(list, 0);
        assertEquals("星河的画面太美了，结尾让人动容。", ((EditText) write.findViewById(R.id.film_noteContent)).getText().toString());
        write.findViewById(R.id.write_note_img).performClick();
        Intent toPicker = shadowOf(write).getNextStartedActivityForResult().intent;
        SelectFilmPicAct picker = Robolectric.buildActivity(SelectFilmPicAct.class, toPicker).setup().get();
        assertEquals("1/2", ((TextView) picker.findViewById(R.id.no_tv)).getText().toString());
        ((Gallery) picker.findViewById(R.id.still_gallery)).setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", ((TextView) picker.findViewById(R.id.no_tv)).getText().toString());
        picker.findViewById(R.id.iv_rightIcon).performClick();
        shadowOf(write).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(write.posterUrl.endsWith("/img/film001p2.png"));

        ((EditText) write.findViewById(R.id.film_noteContent)).setText("第二次看，更喜欢配乐。");
        ShadowToast.reset();
        write.findViewById(R.id.iv_rightIcon).performClick();
        waitForToast();
        assertEquals(write.getString(R.string.film_note_saved), ShadowToast.getTextOfLatestToast());
        write.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        shadowOf(list).receiveResult(new Intent(list, FilmNoteWriteActivity.class), Activity.RESULT_OK,
                shadowOf(write).getResultIntent());
        assertEquals("第二次看，更喜欢配乐。", rowText(list, 0, R.id.tv_noteContent));

        FilmNoteActivity again = notes();
        assertEquals("第二次看，更喜欢配乐。", again.adapter.getNote(0).noteContent);
        assertEquals(2, again.adapter.getCount());
    }

    @Test
    public void aBlankNoteOpensEmptyAndAnEmptyNoteIsNotSent() throws Exception {
        login("13800138000", "123456");
        FilmNoteActivity list = notes();
        FilmNoteWriteActivity write = edit(list, 1);
        assertEquals("", ((EditText) write.findViewById(R.id.film_noteContent)).getText().toString());
        ShadowToast.reset();
        write.findViewById(R.id.iv_rightIcon).performClick();
        waitForToast();
        assertEquals(write.getString(R.string.submit_filmnote_warning), ShadowToast.getTextOfLatestToast());
        // nothing changed, nothing saved: back gives no result and the server still has no note of F002
        write.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(write).getResultCode());
        assertEquals("", notes().adapter.getNote(1).noteContent);
    }

    @Test
    public void sharingToTencentWeiboSavesTheNoteAndPostsIt() throws Exception {
        login("13800138000", "123456");
        TencentWeibo.posted.clear();
        final FilmNoteWriteActivity write = edit(notes(), 1);
        ((EditText) write.findViewById(R.id.film_noteContent)).setText("老城的故事");
        ShadowToast.reset();
        write.findViewById(R.id.share_webs_1).performClick();
        assertEquals(write.getString(R.string.submit_filmnote_warning2), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TencentWeibo.posted.size());

        write.findViewById(R.id.webs_img_1).performClick();
        releaseClickLock();
        ShadowToast.reset();
        write.findViewById(R.id.share_webs_1).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0 && write.hasSaved;
            }
        });
        assertEquals("《城南旧梦》老城的故事", TencentWeibo.posted.get(0));
        assertEquals(write.getString(R.string.tencent_weibo) + write.getString(R.string.share_to_success),
                ShadowToast.getTextOfLatestToast());
        FilmNoteActivity list = notes();
        assertEquals("城南旧梦", list.adapter.getNote(0).filmName);
        assertEquals("老城的故事", list.adapter.getNote(0).noteContent);
    }

    @Test
    public void aGuestIsToldToLogIn() throws Exception {
        startApp();
        FilmNoteActivity list = notes();
        assertEquals(null, list.adapter);
        assertEquals("请先登录", list.emptyView.getText().toString());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    @Test
    public void theLevelPageShowsTheUsersLevelAndOffersTheDiamondUpgrade() throws Exception {
        login("13900139000", "654321");
        LevelChangeInfo info = new LevelChangeInfo(
                RepositoryManager.getInstance().getOrderRepository(RuntimeEnvironment.getApplication()).getUserInfo(),
                "", "", "", 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLevelDetailAct.class)
                .putExtra("level_from_pay", true).putExtra("level_change_info", info);
        final UserLevelDetailAct screen = Robolectric.buildActivity(UserLevelDetailAct.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.progressBarLayout.getVisibility() == View.GONE;
            }
        });
        assertEquals(R.drawable.user_gold, shadowOf(screen.vipIconView.getDrawable()).getCreatedFromResId());
        assertEquals("购票每张优惠 5 元", screen.crnDescView.getText().toString());
        assertEquals(View.VISIBLE, screen.diamondLayout.getVisibility());
        assertEquals("钻石会员", screen.diamondNameView.getText().toString());
        assertEquals("20元/月，198元/年", screen.diamondPriceView.getText().toString());

        screen.diamondUpperButton.performClick();
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(BuyLevelOrderAct.class.getName(), buy.getComponent().getClassName());
        LevelChangeInfo sent = (LevelChangeInfo) buy.getSerializableExtra("level_change_info");
        assertEquals("3", sent.nextlevel);
        assertEquals("ML3", sent.productId);
        assertEquals(1, sent.opType);

        screen.onBackPressed();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainIndex.class.getName(), home.getComponent().getClassName());
        assertEquals(R.id.tab_find, home.getIntExtra("request_flag_index_main", 0));
    }
}
