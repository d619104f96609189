package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.ViewFile;
import com.mellerex.efilm.view.RemoteImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The video and big-image screens: ShowVideoView, as MainIndex opens it for a pushed "showVideoView",
 * asks the server for the trailer's files (qryFilmViewAll) and plays the high-quality one; the stills of
 * a film open large, at the tapped one, in ShowBigImageActivity2 (FlimDetailActivity's stills) and
 * ShowBigImageActivity (FilmIntroduceFragment's); 下载 saves the still on screen to the storage; a trailer
 * watched to its end asks for a rating with five whole stars.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest extends AppTestBase {

    @Test
    public void aPushedTrailerPlaysTheServersVideo() {
        login("13800138000", "123456");
        ShowVideoView player = open(ShowVideoView.class, new Intent(context(), ShowVideoView.class).putExtra("vfilmId", "V001"));

        assertEquals(baseUrl + "/video/V001.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    private static Activity assertStillsShown(Class<? extends Activity> screen) {
        ArrayList<String> stills = new ArrayList<String>(Arrays.asList(baseUrl + "/img/film001p1.png", baseUrl + "/img/film001p2.png"));
        Intent intent = new Intent(context(), screen).putExtra("position", 1).putExtra("filmName", "星河远航")
                .putStringArrayListExtra("stillsList", stills);
        Activity big = open(screen, intent);
        AdapterView<?> gallery = (AdapterView<?>) big.findViewById(R.id.still_gallery);

        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals("2/2", ((TextView) big.findViewById(R.id.no_tv)).getText().toString());
        View still = gallery.getSelectedView().findViewById(R.id.iv); // the picture fills the gallery
        assertTrue(still.getWidth() == gallery.getWidth() && still.getHeight() > gallery.getHeight() / 2);
        return big;
    }

    @Test
    public void theStillsOfAFilmOpenLargeAtTheTappedOne() {
        login("13800138000", "123456");
        assertStillsShown(ShowBigImageActivity2.class);
        assertStillsShown(ShowBigImageActivity.class);
    }

    @Test
    public void downloadSavesTheShownStill() {
        RemoteImageView.getImageCacheDir(context(), "efilm/pic"); // the image cache folder the app's start makes on the storage
        Activity big = assertStillsShown(ShowBigImageActivity2.class);
        AdapterView<?> gallery = (AdapterView<?>) big.findViewById(R.id.still_gallery);
        for (int at = 1; at >= 0; at--) {
            gallery.setSelection(at);
            idleUntil(() -> gallery.getSelectedView().findViewById(R.id.ll_progressBar).getVisibility() == View.GONE);
            big.findViewById(R.id.download).performClick();
            assertEquals("图片已保存到 efilm/image", ShadowToast.getTextOfLatestToast());
            File saved = new File(Environment.getExternalStorageDirectory(), "efilm/image/星河远航_film001p" + (at + 1) + ".png");
            assertTrue(saved.length() > 0);
            releaseClickLock();
        }
    }

    /** A film with one preview trailer, V001. */
    private static Film trailerFilm() {
        Film film = new Film();
        ViewFile trailer = new ViewFile();
        trailer.viewFileId = "V001";
        trailer.title = "预告片";
        trailer.isPreview = "1";
        film.viewFiles = new ArrayList<ViewFile>(Arrays.asList(trailer));
        return film;
    }

    @Test
    public void aTrailerListRecreatedWhileThePlayerWasOpenTakesItsResult() {
        login("13800138000", "123456");
        Film film = trailerFilm();
        ActivityController<FileDetailVideoesListActivity> screen = Robolectric.buildActivity(FileDetailVideoesListActivity.class, new Intent(context(), FileDetailVideoesListActivity.class).putExtra("film", film)).setup();
        ListView videos = (ListView) screen.get().findViewById(R.id.video_listView);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent played = nextStarted();
        ShowVideoView player = open(ShowVideoView.class, played);
        shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        screen.recreate(); // e.g. turned while the trailer played
        screen.get().onActivityResult(10001, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        settle();
        assertTrue(!screen.get().isFinishing());
    }

    @Test
    public void saveStoresTheShownStillOfTheIntroduceStills() {
        RemoteImageView.getImageCacheDir(context(), "efilm/pic"); // the image cache folder the app's start makes on the storage
        Activity big = assertStillsShown(ShowBigImageActivity.class);
        AdapterView<?> gallery = (AdapterView<?>) big.findViewById(R.id.still_gallery);
        idleUntil(() -> gallery.getSelectedView().findViewById(R.id.ll_progressBar).getVisibility() == View.GONE);
        gallery.performItemClick(gallery.getSelectedView(), 1, 1); // a tap shows the title bar with its save icon
        big.findViewById(R.id.iv_rightIcon).performClick();
        assertEquals("图片已保存到 efilm/image", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "efilm/image/星河远航_film001p2.png").length() > 0);
    }

    @Test
    public void aTrailerThatFailsToPlayIsNotReportedAsWatched() {
        login("13800138000", "123456");
        ShowVideoView player = open(ShowVideoView.class, new Intent(context(), ShowVideoView.class).putExtra("vfilmId", "V001"));
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        // as VideoView does: an error the listener leaves to it is shown, and its OK calls onCompletion
        if (!shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) {
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        assertTrue(shadowOf(player).getResultCode() != 2); // 2 = watched to its end
    }

    @Test
    public void aTrailerWatchedToItsEndAsksForAllFiveStars() {
        login("13800138000", "123456");
        Film film = trailerFilm();
        FileDetailVideoesListActivity trailers = open(FileDetailVideoesListActivity.class, new Intent(context(), FileDetailVideoesListActivity.class).putExtra("film", film));
        ListView videos = (ListView) trailers.findViewById(R.id.video_listView);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent played = nextStarted();
        ShowVideoView player = open(ShowVideoView.class, played);
        shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        shadowOf(trailers).receiveResult(played, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        settle();

        Dialog rating = ShadowDialog.getLatestDialog();
        RatingBar stars = (RatingBar) rating.findViewById(R.id.rb_pinfen);
        int shown = stars.getWidth();
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(shown > 0 && stars.getMeasuredWidth() <= shown); // the five stars fit whole
        touch(stars);
        assertEquals("可以考虑", ((TextView) rating.findViewById(R.id.tv_tipstr)).getText().toString());
        rating.findViewById(R.id.bt_ok).performClick();
        settle();
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
    }

    /** Opens a micro film's plot tab, taps its video button and backs out of the video screen, or watches it to its end. */
    private static void backFromTheVideo(android.support.v4.app.Fragment plot, boolean watched) {
        com.mellerex.efilm.model.MicroFilm film = new com.mellerex.efilm.model.MicroFilm();
        film.filmViewId = "V001";
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class,
                new Intent().putExtra("myFlim", film)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plot).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        plot.getView().findViewById(R.id.iv_video_btn).performClick();
        Intent played = nextStarted();
        assertEquals(ShowVideoView.class.getName(), played.getComponent().getClassName());
        if (watched) {
            ShowVideoView player = open(ShowVideoView.class, played);
            shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
            int toasts = ShadowToast.shownToastCount();
            shadowOf(host).receiveResult(played, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
            settle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount()); // the server took the view's report
        } else {
            shadowOf(host).receiveResult(played, Activity.RESULT_CANCELED, null);
        }
        assertTrue(plot.isAdded());
    }

    @Test
    public void backingOutOfAMicroFilmsVideoKeepsItsPlotTab() {
        backFromTheVideo(new com.mellerex.efilm.activity.fragment.MicroFilmIntroduceFragment(), false);
    }

    @Test
    public void backingOutOfTheVideoKeepsTheOtherPlotTab() {
        backFromTheVideo(new com.mellerex.efilm.activity.fragment.MicroFilmIntroFragment(), false);
    }

    @Test
    public void aMicroFilmWatchedToItsEndIsReported() {
        login("13800138000", "123456");
        backFromTheVideo(new com.mellerex.efilm.activity.fragment.MicroFilmIntroduceFragment(), true);
    }
}
