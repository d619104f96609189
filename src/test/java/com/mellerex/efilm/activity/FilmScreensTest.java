package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Critics;
import com.mellerex.efilm.model.Film;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The films tab, and a film's detail page: a review written from it comes back on top, the next
 * visit loads it from the server and praise counts once (seed film F001 of city 440100).
 */
@RunWith(RobolectricTestRunner.class)
public class FilmScreensTest extends AppTestBase {

    @Test
    public void theFilmsTabListsTheCitysFilmsAndOpensOnesDetail() {
        startApp();
        nextStarted();
        MainIndex index = open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        scoreReads(((ViewGroup) index.getLocalActivityManager().getActivity("main").findViewById(R.id.flim_grid_view)).getChildAt(0), "8.6");
        click(index, R.id.tab_film);
        Activity films = index.getLocalActivityManager().getActivity("films");
        ListView list = (ListView) films.findViewById(R.id.film_listView);
        assertEquals(4, list.getAdapter().getCount());
        scoreReads(list.getChildAt(0), "8.6分");

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = nextStarted();
        assertEquals(FlimDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("F001", ((Film) detail.getSerializableExtra("myFlim")).filmId);

        // the detail shows the film's info, its trailer and stills entries and the review button
        FlimDetailActivity screen = open(FlimDetailActivity.class, detail);
        ListView comments = (ListView) screen.findViewById(R.id.listComment);
        final TextView director = (TextView) screen.findViewById(R.id.tv_film_direct);
        idleUntil(() -> director.getText().length() > 0);
        assertTrue(comments.isShown() && comments.getHeight() > 0 && director.getHeight() > 0);
        assertEquals("写影评", ((TextView) ((ViewGroup) screen.findViewById(R.id.wirte_comment_layout)).getChildAt(0)).getText().toString());
        ViewGroup entries = (ViewGroup) screen.findViewById(R.id.ll_pics_videoes);
        entries.getChildAt(0).findViewById(R.id.riv_film_video).performClick();
        FileDetailVideoesListActivity trailers = openNext(FileDetailVideoesListActivity.class);
        ListView videos = (ListView) trailers.findViewById(R.id.video_listView);
        assertTrue(videos.isShown() && videos.getChildAt(0).getHeight() > 0);
        entries.getChildAt(1).findViewById(R.id.riv_film_video).performClick();
        PicGridViewActivity stills = openNext(PicGridViewActivity.class);
        GridView pics = (GridView) stills.findViewById(R.id.gv_pic);
        assertTrue(pics.isShown() && pics.getChildCount() > 0 && pics.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void inWindowModeAComingFilmWithoutAScoreIsShownWithoutOne() {
        startApp();
        nextStarted();
        open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        // the window (gallery) mode that a film list's view switch keeps
        RepositoryManager.getInstance().getSettingsRepository(context()).setShowType(1);
        FlimListActivity2 coming = open(FlimListActivity2.class, "film_type", "");
        ViewGroup gallery = (ViewGroup) coming.findViewById(R.id.shu_film_gallery);
        assertTrue(gallery.isShown() && gallery.getChildCount() > 0);
        assertEquals("山海之间", text(coming, R.id.flim_name));
        assertFalse(coming.findViewById(R.id.flim_score).isShown());
    }

    /** A film's score reads whole: its whole and decimal parts side by side on one line (8 .6分). */
    private static void scoreReads(View film, String score) {
        TextView whole = (TextView) film.findViewById(R.id.commitScoreInt);
        TextView part = (TextView) film.findViewById(R.id.commitScoreFloat);
        assertEquals(score, whole.getText() + "" + part.getText());
        int[] w = new int[2];
        int[] p = new int[2];
        whole.getLocationOnScreen(w);
        part.getLocationOnScreen(p);
        assertTrue(whole.isShown() && part.isShown() && p[0] >= w[0] + whole.getWidth() && p[1] == w[1]);
    }

    private static FlimDetailActivity detailOfF001() {
        Film film = new Film();
        film.filmId = "F001";
        film.filmName = "星河远航";
        film.title = "星河远航";
        return open(FlimDetailActivity.class, new Intent(context(), FlimDetailActivity.class).putExtra("myFlim", film));
    }

    @Test
    public void aReviewComesBackOnTopIsLoadedOnTheNextVisitAndPraiseCountsOnce() {
        login("13800138000", "123456");
        FlimDetailActivity detail = detailOfF001();
        click(detail, R.id.wirte_comment_layout);
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddCommentActivity add = open(AddCommentActivity.class, write);
        type(add, R.id.editComment, "画面很美，故事也好");
        click(add, R.id.addCommentBtn);
        assertTrue(add.isFinishing());
        assertEquals(3, shadowOf(add).getResultCode());
        shadowOf(detail).receiveResult(write, 3, shadowOf(add).getResultIntent());
        ListView comments = (ListView) detail.findViewById(R.id.listComment);
        int top = comments.getHeaderViewsCount();
        assertEquals("画面很美，故事也好", ((Critics) comments.getAdapter().getItem(top)).content);

        FlimDetailActivity again = detailOfF001();
        final ListView loaded = (ListView) again.findViewById(R.id.listComment);
        idleUntil(() -> loaded.getAdapter().getItem(top) instanceof Critics);
        Critics review = (Critics) loaded.getAdapter().getItem(top);
        assertEquals("画面很美，故事也好", review.content);
        assertEquals("0", review.praiseNum);
        loaded.setSelection(top); // the review's row on screen, praised and replied to by a finger
        settle();
        touch(shownRow(loaded, top).findViewById(R.id.goodPressLayout));
        assertEquals("1", review.praiseNum);
        assertEquals("1", ((TextView) shownRow(loaded, top).findViewById(R.id.goodSumTextView)).getText().toString());
        releaseClickLock();
        touch(shownRow(loaded, top).findViewById(R.id.goodPressLayout));
        assertEquals("1", review.praiseNum);

        // a reply to it is confirmed with the server's reason
        releaseClickLock();
        touch(shownRow(loaded, top).findViewById(R.id.replyLayout));
        type(again, R.id.write_et, "同感，结尾很动人");
        click(again, R.id.commit_reply);
        assertEquals("回复成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_contents)).getText().toString());
    }

    private static View shownRow(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void aReviewShorterThanSixCharactersIsNotSent() {
        login("13800138000", "123456");
        Film film = new Film();
        film.filmId = "F001";
        AddCommentActivity add = open(AddCommentActivity.class, new Intent(context(), AddCommentActivity.class).putExtra("myFlim", film));
        type(add, R.id.editComment, "很好");
        click(add, R.id.addCommentBtn);
        assertEquals("影评字数不能少于6个字", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** Shows a film's comment tab as its detail page does, and reads its header's comment count. */
    private static String commentCount(android.support.v4.app.Fragment tab) {
        Film film = new Film();
        film.filmId = "F001";
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("myFlim", film);
        tab.setArguments(args);
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View progress = tab.getView().findViewById(R.id.ll_progressBar);
        idleUntil(() -> progress.getVisibility() == View.GONE);
        return ((TextView) tab.getView().findViewById(R.id.tv_comment_count)).getText().toString();
    }

    @Test
    public void theCommentTabShowsTheFilmsCommentCount() {
        login("13800138000", "123456");
        assertEquals("( 0 )", commentCount(new com.mellerex.efilm.activity.fragment.CommentFragment()));
    }

    @Test
    public void theOtherCommentTabOpensAndShowsTheCount() {
        login("13800138000", "123456");
        assertEquals("( 0 )", commentCount(new com.mellerex.efilm.activity.fragment.FilmCommentFragment()));
    }

    @Test
    public void aLoadMoreThatFailsKeepsTheOtherCommentTab() {
        login("13800138000", "123456");
        for (int i = 0; i < 10; i++) { // a full first page, so the list offers more
            java.util.Map<String, String> review = new java.util.HashMap<String, String>();
            review.put("method", "addCritics");
            review.put("movieId", "F001");
            review.put("content", "第" + i + "条影评，很好看");
            com.mellerex.efilm.cinema.ApiRequest.request(context(), review, com.mellerex.efilm.model.AddCommentResult.class);
        }
        com.mellerex.efilm.activity.fragment.FilmCommentFragment tab = new com.mellerex.efilm.activity.fragment.FilmCommentFragment();
        assertEquals("( 10 )", commentCount(tab));
        stubs.server.EfilmServer.stop(); // the connection drops
        ListView list = (ListView) tab.getView().findViewById(R.id.listComment);
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.textLoad);
        more.performClick();
        idleUntil(() -> more.isShown() || ShadowToast.getTextOfLatestToast() != null);
        assertTrue(tab.isAdded());
    }
}
