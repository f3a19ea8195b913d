/*
 * Exercises the category screen MasterEbookTestQuizwithSubCatActivity under Robolectric against
 * answers from ReplacementServer. A screen is either built straight from an intent with fixed
 * category extras and a chosen showFragment (screen, category), or reached the way a user reaches
 * it: fromHome clicks an upcoming-exam card on HomeActivity and builds the screen from the intent
 * that click started. Lists fill asynchronously, so each test first waits with TestSupport.waitFor
 * until TestSupport.count reports the expected rows, and only then clicks rows and checks the
 * intents the screen starts. Tests that make a server path fail reset it in a finally block so
 * later tests get normal answers.
 */
package com.bradabex.master.masterevooktestquiz;

import static com.bradabex.master.TestSupport.count;
import static com.bradabex.master.TestSupport.row;
import static com.bradabex.master.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.home.HomeActivity;
import com.bradabex.master.home.TestListActivity;
import com.bradabex.master.masterevooktestquiz.adpater.PreviousPaperAdapter;
import com.bradabex.master.models.PreviousPaperModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.purchase.UnlockActivity;
import com.bradabex.master.quiz.SubjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/** From the home's upcoming exams: a category's test series, quizzes and previous papers. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {

    /**
     * Runs the whole setup lifecycle and returns the live activity; it does not wait for any list,
     * so callers still wait for rows themselves.
     */
    private static MasterEbookTestQuizwithSubCatActivity category(String showFragment) {
        return screen(showFragment).setup().get();
    }

    /**
     * Returns the controller before any lifecycle step, so a test can drive recreate or
     * pause/stop/destroy itself. The extras name category "1" and sub-category "11", and
     * showFragment picks which list shows first ("test", "quiz" and "paper" are the values used
     * here).
     */
    private static ActivityController<MasterEbookTestQuizwithSubCatActivity> screen(String showFragment) {
        Intent intent = new Intent(TestSupport.context(), MasterEbookTestQuizwithSubCatActivity.class)
                .putExtra("catId", "1").putExtra("catName", "Bank PO 2025").putExtra("subcat_id", "11")
                .putExtra("paper", "yes").putExtra("showFragment", showFragment);
        return Robolectric.buildActivity(MasterEbookTestQuizwithSubCatActivity.class, intent);
    }

    /**
     * Package-private so other tests in this package can read a row's title; row looks up the
     * laid-out row at that position in the list with id listId.
     */
    static String name(Activity activity, int listId, int position) {
        return ((TextView) row(activity, listId, position).findViewById(R.id.name)).getText().toString();
    }

    /** The home's upcoming exams (UpComigMasterCategoryAdapter): a tap on one opens its category. */
    private static MasterEbookTestQuizwithSubCatActivity fromHome(int upcoming) {
        TestSupport.context();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Row indexes 0 and 1 are the only ones used, so two rows must be bound before the click,
        // or row would find nothing to tap.
        TestSupport.waitFor(() -> count(home, R.id.upcoming_exam_list) == 2);
        row(home, R.id.upcoming_exam_list, upcoming).findViewById(R.id.cardCategory).performClick();
        // The click starts the category screen rather than showing it, so the started intent is
        // taken from the home's shadow and built here; its extras are whatever the home's card put
        // in, which the first test checks.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MasterEbookTestQuizwithSubCatActivity.class, intent).setup().get();
    }

    @Test
    public void upcomingExamCardOpensItsCategory() {
        // Row 1 of the upcoming exams carries catId "2" and the title "RRB NTPC 2025", both read
        // back from the screen the card opened.
        MasterEbookTestQuizwithSubCatActivity category = fromHome(1);
        assertEquals("2", category.getIntent().getStringExtra("catId"));
        assertEquals("RRB NTPC 2025", ((TextView) category.findViewById(R.id.tvTitle)).getText().toString());
        TestSupport.waitFor(() -> count(category, R.id.quiz_list_frag) == 2);
        assertEquals("NTPC Practice Quiz", name(category, R.id.quiz_list_frag, 0));
        assertEquals(View.VISIBLE, category.findViewById(R.id.tvPaper).getVisibility());
    }

    @Test
    public void testSeriesFilteredBySubCategory() {
        MasterEbookTestQuizwithSubCatActivity category = fromHome(0);
        // Both the series list and the sub-category row above it must be filled before the click;
        // tapping sub-category 1 cuts the series list from two entries to one.
        TestSupport.waitFor(() -> count(category, R.id.test_series_list_frag) == 2 && count(category, R.id.test_series_category_list) == 2);
        row(category, R.id.test_series_category_list, 1).findViewById(R.id.cardNoti).performClick(); // Bank Clerk
        TestSupport.waitFor(() -> count(category, R.id.test_series_list_frag) == 1);
        assertEquals("Bank Clerk Sectional Series", name(category, R.id.test_series_list_frag, 0));

        // Opening a series starts TestListActivity with that series' id "102" and name as extras.
        row(category, R.id.test_series_list_frag, 0).findViewById(R.id.open_content).performClick();
        Intent tests = shadowOf(category).getNextStartedActivity();
        assertEquals(TestListActivity.class.getName(), tests.getComponent().getClassName());
        assertEquals("102", tests.getStringExtra("id"));
        assertEquals("Bank Clerk Sectional Series", tests.getStringExtra("name"));
    }

    @Test
    public void quizzesFilteredBySubCategory_allShowsThemAgain() {
        MasterEbookTestQuizwithSubCatActivity category = fromHome(0);
        // tvQuiz switches to the quiz list, whose sub-category row is filtered the same way as the
        // series list.
        category.findViewById(R.id.tvQuiz).performClick();
        TestSupport.waitFor(() -> count(category, R.id.quiz_list_frag) == 2 && count(category, R.id.quiz_category_list) == 2);
        assertEquals("Bank Clerk", ((TextView) row(category, R.id.quiz_category_list, 1).findViewById(R.id.main_title_upload_type)).getText().toString());
        row(category, R.id.quiz_category_list, 1).findViewById(R.id.cardNoti).performClick();
        TestSupport.waitFor(() -> count(category, R.id.quiz_list_frag) == 1);
        assertEquals("Bank Clerk Practice Quiz", name(category, R.id.quiz_list_frag, 0));

        row(category, R.id.quiz_list_frag, 0).findViewById(R.id.open_content).performClick();
        Intent quiz = shadowOf(category).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("Bank Clerk Practice Quiz", quiz.getStringExtra("app_name"));
        assertEquals("8002", quiz.getStringExtra("application_id"));

        ((View) category.findViewById(R.id.quiz_list_frag).getParent()).findViewById(R.id.lAll).performClick(); // the quiz list's "All"
        TestSupport.waitFor(() -> count(category, R.id.quiz_list_frag) == 2);
    }

    @Test
    public void previousPaperPdfForSubscribersElseUnlock_andItsStartQuiz() throws Exception {
        // The returned user's id is needed later to mark this user as subscribed.
        UserModel user = TestSupport.signIn("papers@mail.example");
        MasterEbookTestQuizwithSubCatActivity category = fromHome(0);
        category.findViewById(R.id.tvPaper).performClick();
        // Opening papers hides the fragment container that holds the series and quiz lists.
        assertEquals(View.GONE, category.findViewById(R.id.frame_container).getVisibility());
        TestSupport.waitFor(() -> count(category, R.id.paper_list) == 2);
        View paper = row(category, R.id.paper_list, 0);
        assertEquals("Bank PO Prelims", ((TextView) paper.findViewById(R.id.name)).getText().toString());
        assertEquals("2023", ((TextView) paper.findViewById(R.id.tvYear)).getText().toString());

        // Without a subscription the PDF button leads to UnlockActivity; startedBy performs the
        // click and returns the intent it started.
        assertEquals(UnlockActivity.class.getName(),
                startedBy(category, () -> paper.findViewById(R.id.tvPdf).performClick()).getComponent().getClassName());

        // Start Quiz is open to everyone and hands the paper's title and application id "8001" to
        // SubjectActivity.
        paper.findViewById(R.id.tvStartQuiz).performClick();
        Intent quiz = shadowOf(category).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("Bank PO Prelims", quiz.getStringExtra("app_name"));
        assertEquals("8001", quiz.getStringExtra("application_id"));

        // The same paper row, with no rebuilt screen, now opens the PDF with ACTION_VIEW, so the
        // subscription is checked at each tap rather than once when the screen loads.
        ReplacementServer.setSubscribed(user.getId(), true);
        Intent pdf = startedBy(category, () -> paper.findViewById(R.id.tvPdf).performClick());
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://publisher.example/master/uploads/papers/1.pdf", pdf.getDataString());
    }

    @Test
    public void showFragmentPicksTheFirstListShown() throws Exception {
        TestSupport.signIn("showfirst@mail.example");
        // With showFragment "quiz" the paper list starts hidden, the quiz list fills with two rows
        // and the test series list is not shown.
        MasterEbookTestQuizwithSubCatActivity quiz = category("quiz");
        assertEquals(View.GONE, quiz.findViewById(R.id.paper_list).getVisibility());
        TestSupport.waitFor(() -> count(quiz, R.id.quiz_list_frag) == 2);
        assertFalse(quiz.findViewById(R.id.test_series_list_frag).isShown());

        // With "paper" the fragment container is hidden and the paper list is visible from the
        // start.
        MasterEbookTestQuizwithSubCatActivity paper = category("paper");
        assertEquals(View.GONE, paper.findViewById(R.id.frame_container).getVisibility());
        assertEquals(View.VISIBLE, paper.findViewById(R.id.paper_list).getVisibility());
        TestSupport.waitFor(() -> count(paper, R.id.paper_list) == 2);
    }

    @Test
    public void aRecreatedScreenShowsTheSameTestSeriesAndQuizzes() {
        // setup is kept on the controller so the same screen can be recreated, as a configuration
        // change would.
        ActivityController<MasterEbookTestQuizwithSubCatActivity> screen = screen("test").setup();
        TestSupport.waitFor(() -> count(screen.get(), R.id.test_series_list_frag) == 2);
        String first = name(screen.get(), R.id.test_series_list_frag, 0);
        screen.recreate(); // a rotation
        MasterEbookTestQuizwithSubCatActivity again = screen.get();
        TestSupport.waitFor(() -> count(again, R.id.test_series_list_frag) == 2 && count(again, R.id.quiz_list_frag) == 2);
        assertEquals(first, name(again, R.id.test_series_list_frag, 0));
        // After recreation exactly two fragments are attached, so the rebuilt screen reuses its
        // restored fragments instead of adding another pair.
        assertEquals(2, again.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aSubCategoryAnswerAfterTheScreenClosedIsDropped() {
        // finished gives a supplier that turns true once a request to the getsubcategory path has
        // completed.
        RequestQueue queue = LibraryFunctions.requestQueue(TestSupport.context());
        BooleanSupplier answered = TestSupport.finished("TestSeriesController/getsubcategory");
        queue.stop(); // a slow network: the answers come once the user has left
        // With the queue stopped, the sub-category request is still pending when the screen is
        // destroyed; restarting the queue then delivers its answer to the closed screen, and the
        // test waits until that answer has been handled.
        screen("test").setup().pause().stop().destroy();
        queue.start();
        TestSupport.waitFor(answered);
    }

    @Test
    public void aFailedTestSeriesLoadStopsTheSpinner() {
        // Status 500 for the series load only; the sub-category load still succeeds, which the
        // wait for two category rows confirms.
        ReplacementServer.failPath("/master/api/TestSeriesController/gettestseries", 500);
        try {
            MasterEbookTestQuizwithSubCatActivity category = category("test");
            TestSupport.waitFor(() -> count(category, R.id.test_series_category_list) == 2);
            SwipeRefreshLayout spinner = category.findViewById(R.id.swipe_refresh);
            // The spinner must stop after the failure, or a failed load would leave it turning.
            TestSupport.waitFor(() -> !spinner.isRefreshing());
            // The series list reports -1 from count after the failed load.
            assertEquals(-1, count(category, R.id.test_series_list_frag));
        } finally {
            ReplacementServer.failPath("/master/api/TestSeriesController/gettestseries", 0);
        }
    }

    @Test
    public void clearingAPaperSearchKeepsTheListOrder() {
        // A bare Activity is enough as the adapter's context, since no screen of the app is needed
        // for filtering.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<PreviousPaperModel> papers = new ArrayList<>(Arrays.asList(
                new PreviousPaperModel("1", "1", "11", "Bank PO Prelims", "2023", "", "", "8001"),
                new PreviousPaperModel("2", "1", "12", "Bank Clerk Mains", "2022", "", "", "8002")));
        PreviousPaperAdapter adapter = new PreviousPaperAdapter(host, papers, 2);
        // The queries alternate between a search and clearing it: "2022" matches only the Mains
        // paper's year, and "mains" matches only its title although the case differs, so each
        // search leaves one row and each empty query two.
        for (String query : new String[] {"2022", "", "mains", ""}) {
            adapter.getFilter().filter(query);
            TestSupport.waitFor(() -> adapter.getItemCount() == (query.isEmpty() ? 2 : 1));
            // After each clear, the list passed to the adapter must still begin with the Prelims
            // paper, so filtering and clearing may not reorder it.
            if (query.isEmpty()) {
                assertEquals("Bank PO Prelims", papers.get(0).getTitle());
            }
        }
    }
}
