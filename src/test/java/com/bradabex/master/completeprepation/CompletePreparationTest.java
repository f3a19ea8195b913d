/*
 * Robolectric tests that drive the app from the home screen against the replacement server. Each
 * helper builds on the previous: home waits for two exam cards, bankExam opens the first card's
 * exam and waits until its four lists hold two rows each, and chaptersOfFirstVideoBook opens the
 * first video book's three chapters. The tests check the intents that cards start, the share
 * chooser, video and quiz access depending on ReplacementServer.setSubscribed, loading in the
 * player through its JavaScript bridge, and quiz scoring. Requests answer on the main looper, so
 * every read of a list follows a TestSupport.waitFor.
 */
package com.bradabex.master.completeprepation;

import static com.bradabex.master.TestSupport.count;
import static com.bradabex.master.TestSupport.row;
import static com.bradabex.master.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.activities.PlayerViewPlayActivity;
import com.bradabex.master.ebook.EbookDetailActivity;
import com.bradabex.master.home.HomeActivity;
import com.bradabex.master.home.TestListActivity;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.purchase.UnlockActivity;
import com.bradabex.master.quiz.ReportActivity;
import com.bradabex.master.quiz.SubjectActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;

/** From the home: a complete-preparation exam, sharing from its card, its chapter videos and chapter quiz. */
@RunWith(RobolectricTestRunner.class)
public class CompletePreparationTest {

    /** The home's complete-preparation exams (CompletePrepationListAdapter), loaded. */
    private static HomeActivity home() {
        // Starts the replacement server before the home issues its requests.
        TestSupport.context();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // count is -1 until an adapter is set, so this waits for the loaded adapter with exactly
        // two exams.
        TestSupport.waitFor(() -> count(home, R.id.comp_prep_list) == 2);
        return home;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible, so screens that load in onCreate or
        // onStart begin their request here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static CompletePrepationExamActivity bankExam() {
        HomeActivity home = home();
        // row lays the list out first, so the view holder for position 0 exists before its image
        // is clicked.
        row(home, R.id.comp_prep_list, 0).findViewById(R.id.ebook_img).performClick();
        // The click starts the screen synchronously, so the intent is read at once without
        // waiting.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("examId"));
        CompletePrepationExamActivity exam = open(CompletePrepationExamActivity.class, intent);
        // All four lists load separately, so the wait covers every one of them.
        TestSupport.waitFor(() -> count(exam, R.id.ebook_list) == 2 && count(exam, R.id.video_list) == 2
                && count(exam, R.id.test_list) == 2 && count(exam, R.id.quiz_list) == 2);
        return exam;
    }

    private static ChpterwiseVideosActivity chaptersOfFirstVideoBook(CompletePrepationExamActivity exam) {
        row(exam, R.id.video_list, 0).findViewById(R.id.ebook_img).performClick();
        Intent intent = shadowOf(exam).getNextStartedActivity();
        assertEquals("Reasoning Made Simple", intent.getStringExtra("book_title"));
        ChpterwiseVideosActivity chapters = open(ChpterwiseVideosActivity.class, intent);
        // The first video book must list three chapters.
        TestSupport.waitFor(() -> count(chapters, R.id.chapter_list) == 3);
        return chapters;
    }

    @Test
    public void examCardOpensEbooksVideosTestSeriesAndQuizzes() {
        CompletePrepationExamActivity exam = bankExam();
        assertEquals("Bank Exams Complete Preparation Exam (सम्पूर्ण तैयारी)",
                ((TextView) exam.findViewById(R.id.tvToolBarTilte)).getText().toString());

        // Row 1 is the second e-book, so its detail screen must get book_id "2".
        row(exam, R.id.ebook_list, 1).findViewById(R.id.ebook_img).performClick();
        Intent book = shadowOf(exam).getNextStartedActivity();
        assertEquals(EbookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("2", book.getStringExtra("book_id"));

        View series = row(exam, R.id.test_list, 1);
        assertEquals("Bank Clerk Sectional Series", ((TextView) series.findViewById(R.id.name)).getText().toString());
        // The series card passes its id and name, which the test list screen receives as "id" and
        // "name".
        series.findViewById(R.id.open_content).performClick();
        Intent tests = shadowOf(exam).getNextStartedActivity();
        assertEquals(TestListActivity.class.getName(), tests.getComponent().getClassName());
        assertEquals("102", tests.getStringExtra("id"));
        assertEquals("Bank Clerk Sectional Series", tests.getStringExtra("name"));

        // A quiz card opens SubjectActivity with the "app_name" and "application_id" extras that
        // screen reads.
        row(exam, R.id.quiz_list, 0).findViewById(R.id.open_content).performClick();
        Intent quiz = shadowOf(exam).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("Bank PO Practice Quiz", quiz.getStringExtra("app_name"));
        assertEquals("8001", quiz.getStringExtra("application_id"));
    }

    @Test
    public void shareFromAnExamCardSendsTheStoreLink() {
        HomeActivity home = home();
        // Row 1 is the second exam, whose share icon must start a chooser.
        row(home, R.id.comp_prep_list, 1).findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.bradabex.master", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chapterVideosPlayWhenFreeOrSubscribedElseUnlock() throws Exception {
        // At this point the first chapter's quiz is expected to show "Lock Quiz" and send the user
        // to UnlockActivity.
        UserModel user = TestSupport.signIn("prep-videos@mail.example");
        ChpterwiseVideosActivity chapters = chaptersOfFirstVideoBook(bankExam());
        View chapter = row(chapters, R.id.chapter_list, 0);
        assertEquals("1-4", ((TextView) chapter.findViewById(R.id.titlePage)).getText().toString());
        TextView quiz = chapter.findViewById(R.id.tvQuiz);
        assertEquals("Lock Quiz", quiz.getText().toString());
        quiz.performClick();
        assertEquals(UnlockActivity.class.getName(), shadowOf(chapters).getNextStartedActivity().getComponent().getClassName());

        chapter.findViewById(R.id.ivPlay).performClick();
        Intent videosIntent = shadowOf(chapters).getNextStartedActivity();
        assertEquals("101", videosIntent.getStringExtra("chapterId"));
        // Only create runs here, so the search box gets text before onStart requests the videos.
        ActivityController<VideosListActivity> early = Robolectric.buildActivity(VideosListActivity.class, videosIntent).create();
        ((EditText) early.get().findViewById(R.id.tvEbookSearch)).setText("lecture"); // typed before the videos arrive
        // The rest of the lifecycle runs after the text is set, and both videos must still appear.
        VideosListActivity videos = early.start().postCreate(null).resume().visible().get();
        TestSupport.waitFor(() -> count(videos, R.id.videos_list) == 2);

        row(videos, R.id.videos_list, 1).findViewById(R.id.ebook_img).performClick(); // paid
        assertEquals(UnlockActivity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
        row(videos, R.id.videos_list, 0).findViewById(R.id.ebook_img).performClick(); // free
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals("vid101a", play.getStringExtra("play_id"));
        assertPlays(play, "vid101a");

        ((EditText) videos.findViewById(R.id.tvEbookSearch)).setText("no such lecture");
        // Filtering may not land at once, so the test waits for a search that matches nothing to
        // empty the list.
        TestSupport.waitFor(() -> count(videos, R.id.videos_list) == 0);

        // Marking the user subscribed affects only later requests, so a new VideosListActivity is
        // opened from the same intent.
        ReplacementServer.setSubscribed(user.getId(), true);
        VideosListActivity subscribed = open(VideosListActivity.class, videosIntent);
        TestSupport.waitFor(() -> count(subscribed, R.id.videos_list) == 2);
        row(subscribed, R.id.videos_list, 1).findViewById(R.id.ebook_img).performClick();
        // Row 1, refused before, now plays its own video.
        assertPlays(shadowOf(subscribed).getNextStartedActivity(), "vid101b");
    }

    /**
     * Opens the player; once the network is reported (the player waits for it) and the page's
     * JavaScript says the player is ready, the video must be loaded.
     */
    private static void assertPlays(Intent intent, String videoId) {
        assertEquals(PlayerViewPlayActivity.class.getName(), intent.getComponent().getClassName());
        // setup creates the player, which registers network callbacks that are called by hand
        // below.
        ActivityController<PlayerViewPlayActivity> controller = Robolectric.buildActivity(PlayerViewPlayActivity.class, intent).setup();
        PlayerViewPlayActivity player = controller.get();
        ConnectivityManager connectivity = player.getSystemService(ConnectivityManager.class);
        // Each registered callback is told the active network is available, which the player waits
        // for before building its page.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        WebView web = findWebView(player.findViewById(R.id.youtube_player_view));
        // The bridge is attached only once the player page is set up, hence the wait.
        TestSupport.waitFor(() -> shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") != null);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // These two calls stand for the page's iframe API loading and the player becoming ready,
        // in that order; the video is loaded after them.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        // The last URL the WebView loaded must be the JavaScript call that loads this video id.
        TestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("loadVideo('" + videoId + "'"));
        // The player is torn down so its web view does not stay alive into the next step.
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search that returns the first WebView under the view, or null when there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void subscriberTakesAChapterQuizToItsScore_firstAnswerCounts() throws Exception {
        UserModel user = TestSupport.signIn("prep-quiz@mail.example");
        // The user is subscribed before the chapters load, so the quiz link is open rather than
        // locked.
        ReplacementServer.setSubscribed(user.getId(), true);
        ChpterwiseVideosActivity chapters = chaptersOfFirstVideoBook(bankExam());
        TextView quiz = row(chapters, R.id.chapter_list, 1).findViewById(R.id.tvQuiz);
        assertNotEquals("Lock Quiz", quiz.getText().toString());
        quiz.performClick();
        Intent quizIntent = shadowOf(chapters).getNextStartedActivity();
        assertEquals("102", quizIntent.getStringExtra("chapterId"));
        ChapterwiseQuestionsActivity questions = open(ChapterwiseQuestionsActivity.class, quizIntent);
        ViewPager pager = questions.findViewById(R.id.question_list);
        // Six pages, matching the total of "6" reported at the end.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);

        tap(page(pager, 1), R.id.option_c); // right
        tap(page(pager, 1), R.id.option_a); // a second tap on the same question
        tap(page(pager, 2), R.id.option_a); // wrong
        tap(page(pager, 2), R.id.option_d); // the right one, after the wrong one was shown
        // Submit first shows a confirmation dialog; the report starts only after its positive
        // button, which startedBy presses and then waits on.
        questions.findViewById(R.id.submit).performClick();
        Intent report = startedBy(questions,
                () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // Two questions were answered, so 2 attempted; only question 1's first answer was right,
        // and question 2's later right answer does not count, so 1 right.
        assertEquals("6", report.getStringExtra("total"));
        assertEquals("2", report.getStringExtra("atmpt_questions"));
        assertEquals("1", report.getStringExtra("right"));
    }

    /**
     * Only pages the ViewPager has built are its children, so a page is found by its step text;
     * the trailing space keeps "1" from matching "10".
     */
    private static View page(ViewPager pager, int number) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_steps)).getText().toString().startsWith("Question: " + number + " ")) {
                return page;
            }
        }
        throw new AssertionError("page " + number + " not built");
    }

    /**
     * Sends a touch down and up to the option, as a finger would, instead of calling performClick.
     */
    private static void tap(View page, int optionId) {
        TestSupport.tap(page.findViewById(optionId));
    }
}
