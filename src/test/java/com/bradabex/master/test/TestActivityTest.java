/*
 * Covers timed tests end to end: InstructionActivity starts TestActivity, questions are answered,
 * paused and resumed from the Paused tab of MyTestsFragment, submitted by hand or when the timer
 * runs out, and then shown in ResultActivity and SolutionActivity. Time runs only as the tests
 * move Robolectric's main looper on with idle, so a quarter hour of test time passes in a single
 * call and timer behaviour can be checked to the second. The helpers chain together: instructed
 * signs in and returns the intent the instruction screen's start button opened, open builds
 * TestActivity from it and waits for questions, page finds the page shown, and submit walks to the
 * last page and confirms. Server failures set with failPath are reset in finally blocks.
 */
package com.bradabex.master.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.mytests.FinishedTestFragment;
import com.bradabex.master.mytests.MyTestsFragment;
import com.bradabex.master.mytests.PausedTestFragment;
import com.bradabex.master.result.ResultActivity;
import com.bradabex.master.solution.SolutionActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/** Take a timed test, pause and resume it, the finished list, the result and the solutions. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Advances the main looper's virtual clock by d and runs every task falling due in that span;
     * the test timer counts down only through these calls.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Start on the instruction screen, as CategoryFragment opens it, and wait for the questions. */
    private static TestActivity start(String email, String testId) throws Exception {
        return open(instructed(email, testId));
    }

    /** The TestActivity intent the instruction screen's start opens. */
    private static Intent instructed(String email, String testId) throws Exception {
        // Signing in first makes the started test belong to this user.
        TestSupport.signIn(email);
        Intent intent = new Intent(TestSupport.context(), InstructionActivity.class).putExtra("id", testId)
                .putExtra("instruction", "<p>Read</p>").putExtra("declaration", "<p>Agreed</p>");
        InstructionActivity instruction = Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();
        instruction.findViewById(R.id.btn_start_test).performClick();
        // The start button finishes the instruction screen after starting TestActivity, so waiting
        // for isFinishing means the started intent is there to read.
        TestSupport.waitFor(instruction::isFinishing);
        return shadowOf(instruction).getNextStartedActivity();
    }

    private static TestActivity open(Intent intent) {
        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        ViewPager pager = test.findViewById(R.id.view_pager_questions);
        // The questions arrive asynchronously; the short idle that follows lets the pager build
        // its pages.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() > 0);
        idle(Duration.ofMillis(50));
        return test;
    }

    /** The page shown: its number reads "Q.<current+1>/<count>". */
    private static View page(android.app.Activity activity, int pagerId) {
        idle(Duration.ofMillis(50));
        ViewPager pager = activity.findViewById(pagerId);
        // The text the shown page carries: current item 1 of 2 gives "Q.2/2". Off-screen pages are
        // also children, so only this exact match identifies the shown page.
        String no = "Q." + (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getCount();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (no.equals(((TextView) page.findViewById(R.id.txt_question_no)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + no);
    }

    private static View page(TestActivity test) {
        return page(test, R.id.view_pager_questions);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Seconds of the "Time left: HH:mm:ss" text. */
    public static int left(android.app.Activity activity) {
        // Turns the text into seconds: "Time left: 00:14:59" gives 0*3600 + 14*60 + 59 = 899.
        String[] t = text(activity.getWindow().getDecorView(), R.id.txt_remaining_time).replace("Time left: ", "").split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    /**
     * Presses the positive button of the newest dialog without idling; callers wait for its effect
     * themselves.
     */
    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Next on the last page, then Yes: returns the ResultActivity intent. */
    private static Intent submit(TestActivity test) {
        ViewPager pager = test.findViewById(R.id.view_pager_questions);
        // Next moves one page forward until the last page; there, one more Next opens the submit
        // dialog, which yes confirms.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            test.findViewById(R.id.btn_next_question).performClick();
        }
        test.findViewById(R.id.btn_next_question).performClick();
        yes();
        // Submitting finishes the test screen and starts ResultActivity, whose intent is returned.
        TestSupport.waitFor(test::isFinishing);
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /** My Tests as the home hosts it; tab 0 Finished, tab 1 Paused. */
    private static RecyclerView myTests(FragmentActivity host, int listId) {
        // The plain FragmentActivity host is given AppTheme before MyTestsFragment is added, so
        // the fragment's views inflate with the app's theme.
        host.setTheme(R.style.AppTheme);
        // commitNow attaches the fragment at once, so its lists exist when they are looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyTestsFragment()).commitNow();
        idle(Duration.ofMillis(50));
        RecyclerView list = host.findViewById(listId);
        // Waits for at least one row in the chosen tab, then idles so the rows are laid out.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        idle(Duration.ofMillis(50));
        return list;
    }

    @Test
    public void takesATimedTestAndSubmitsItOnTheLastPage() throws Exception {
        // Test "8" has two questions; spinner item 1 switches the question text to its second
        // language.
        TestActivity test = start("timed@example.com", "8");
        assertEquals("Group D Mock Test 2: question 1", text(page(test), R.id.txt_question));
        ((Spinner) test.findViewById(R.id.spinner_test)).setSelection(1);
        assertEquals("Group D Mock Test 2: प्रश्न 1", text(page(test), R.id.txt_question));

        page(test).findViewById(R.id.radio_option_a).performClick();
        // Clearing unchecks option A, and Answer Later moves on to question 2 while leaving
        // question 1 marked for later.
        test.findViewById(R.id.btn_clear_response).performClick();
        assertFalse(((RadioButton) page(test).findViewById(R.id.radio_option_a)).isChecked());
        test.findViewById(R.id.btn_answer_later).performClick();
        assertEquals("Q.2/2", text(page(test), R.id.txt_question_no));
        page(test).findViewById(R.id.radio_option_d).performClick();

        test.findViewById(R.id.btnOpenTestDrawer).performClick();
        // The drawer's counts after that: 1 attempted (question 2's D), 1 saved for later
        // (question 1), none not answered and none not attempted.
        assertEquals("1 1 0 0", text(test.getWindow().getDecorView(), R.id.totalAttempted) + " "
                + text(test.getWindow().getDecorView(), R.id.totalSolveLater) + " "
                + text(test.getWindow().getDecorView(), R.id.totalNotAnswered) + " "
                + text(test.getWindow().getDecorView(), R.id.totalNotAttempted));

        assertTrue(submit(test).getStringExtra("id").length() > 0);
        // the timer of the closed screen submits nothing more
        idle(Duration.ofMinutes(26));
        assertNull(shadowOf(test).getNextStartedActivity());
    }

    @Test
    public void submitsByItselfWhenTheTimeRunsOut() throws Exception {
        // Test "4" starts with at least 899 seconds on the clock.
        TestActivity test = start("timeout@example.com", "4");
        assertTrue(left(test) >= 899);
        page(test).findViewById(R.id.radio_option_b).performClick();
        // After 14 minutes the screen is still open; one more minute and one second take the total
        // to 15:01, past the time left, and the test submits itself and starts ResultActivity.
        idle(Duration.ofMinutes(14));
        assertFalse(test.isFinishing());
        idle(Duration.ofMinutes(1).plusSeconds(1));
        TestSupport.waitFor(test::isFinishing);
        assertEquals(ResultActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pauses after the given time, resumes from My Tests > Paused; returns the resumed screen. */
    private static TestActivity pauseAndResume(String email, String testId, String name, Duration after) throws Exception {
        TestActivity test = start(email, testId);
        page(test).findViewById(R.id.radio_option_b).performClick();
        idle(after);
        // Time left is read just before pausing, so the resumed screen can be compared with it.
        int left = left(test);
        test.findViewById(R.id.btn_pause).performClick();
        yes();
        TestSupport.waitFor(test::isFinishing);
        // the closed screen's timer does not submit the paused test
        idle(Duration.ofMinutes(30));
        assertNull(shadowOf(test).getNextStartedActivity());

        // A fresh host stands in for the home, showing My Tests with its Paused tab holding just
        // this test.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView paused = myTests(host, R.id.recycler_view_paused_tests);
        assertEquals(1, paused.getAdapter().getItemCount());
        View row = paused.getChildAt(0);
        assertEquals(name, text(row, R.id.txt_exam_name));
        row.findViewById(R.id.btn_resume_test).performClick();
        Intent resume = shadowOf(host).getNextStartedActivity();
        // The resume button opens TestActivity with isResumed set, so it continues the saved
        // attempt.
        assertTrue(resume.getBooleanExtra("isResumed", false));
        TestActivity resumed = open(resume);
        // The resumed clock may lose at most one second against the time recorded before the pause
        // and may never gain any.
        assertTrue(left - left(resumed) <= 1 && left(resumed) <= left);
        // The answer given before the pause is restored on the resumed page.
        assertTrue(((RadioButton) page(resumed).findViewById(R.id.radio_option_b)).isChecked());
        return resumed;
    }

    @Test
    public void aRefusedQuestionListIsReportedNotRetriedForever() throws Exception {
        // The intent is made while the server still answers normally; only the question-list
        // request that follows is refused with 403.
        Intent intent = instructed("refused@example.com", "3");
        ReplacementServer.failPath("/api/get-question-list.php", 403);
        try {
            TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
            // The refused load ends in one toast beginning with the checked prefix, and no loading
            // dialog is left showing.
            TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("#$"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            test.findViewById(R.id.btn_answer_later).performClick();    // no question has loaded
            test.findViewById(R.id.btn_clear_response).performClick();
            // With pause also failing, the pause ends in a toast ending in "ServerError" and the
            // screen stays open instead of finishing.
            ReplacementServer.failPath("/api/pause-test.php", 500);
            test.findViewById(R.id.btn_pause).performClick();
            yes();
            TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("ServerError"));
            assertFalse(test.isFinishing());

            // The toast count is taken first, so a toast from the solution screen built next,
            // while the failures are still set, can be told apart from earlier ones; its loading
            // dialog must be closed too.
            int shown = ShadowToast.shownToastCount();
            Robolectric.buildActivity(SolutionActivity.class, new Intent(test, SolutionActivity.class)
                    .putExtra("id", "3").putExtra("assessment_id", intent.getStringExtra("id"))).setup();
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ReplacementServer.failPath("/api/get-question-list.php", 0);
            ReplacementServer.failPath("/api/pause-test.php", 0);
        }
    }

    @Test
    public void myTestsTabsReportFailuresOnlyWhileShown() throws Exception {
        TestSupport.signIn("my-tests-tabs@example.com");
        ReplacementServer.failPath("/api/get-paused-tests.php", 200);    // status false
        ReplacementServer.failPath("/api/get-finished-tests.php", 500);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.setTheme(R.style.AppTheme);
            // Each supplier turns true once its request has completed, whether or not a tab is
            // still showing.
            BooleanSupplier paused = TestSupport.finished("get-paused-tests.php"), finished = TestSupport.finished("get-finished-tests.php");
            int shown = ShadowToast.shownToastCount();
            Fragment pausedTab = new PausedTestFragment(), finishedTab = new FinishedTestFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pausedTab).add(android.R.id.content, finishedTab).commitNow();
            // Removing the Paused tab before either answer arrives checks that a tab no longer
            // shown stays silent.
            host.getSupportFragmentManager().beginTransaction().remove(pausedTab).commitNow();    // the user leaves Paused
            TestSupport.waitFor(() -> paused.getAsBoolean() && finished.getAsBoolean());
            // Both requests fail, yet only one new toast appears.
            assertEquals(shown + 1, ShadowToast.shownToastCount());    // the Finished tab's failure only
        } finally {
            ReplacementServer.failPath("/api/get-paused-tests.php", 0);
            ReplacementServer.failPath("/api/get-finished-tests.php", 0);
        }
    }

    @Test
    public void pausedTestResumesWithItsAnswersAndTimeLeft() throws Exception {
        TestActivity resumed = pauseAndResume("paused@example.com", "2", "Bank PO Mock Test 2", Duration.ofMinutes(5));
        // Resumed after five minutes of test "2", the clock shows 898 to 900 seconds left; another
        // minute later the test is still running.
        assertTrue(left(resumed) >= 898 && left(resumed) <= 900);
        idle(Duration.ofMinutes(1));
        assertFalse(resumed.isFinishing());
    }

    @Test
    public void testResumedWithLittleTimeLeftSubmitsWhenItRunsOut() throws Exception {
        // About five seconds remain when the test is paused, so after resuming, six seconds of
        // idle run the timer out and submit it.
        TestActivity resumed = pauseAndResume("paused-late@example.com", "7", "Group D Mock Test 1",
                Duration.ofMinutes(25).minusSeconds(5));
        assertFalse(resumed.isFinishing());
        idle(Duration.ofSeconds(6));
        TestSupport.waitFor(resumed::isFinishing);
        assertEquals(ResultActivity.class.getName(), shadowOf(resumed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedTestsOpenTheirResult() throws Exception {
        // Test "5" is submitted unanswered; its result id is kept for the comparison below.
        String resultId = submit(start("finished@example.com", "5")).getStringExtra("id");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView finished = myTests(host, R.id.recycler_view_finished_tests);
        View row = finished.getChildAt(0);
        // The finished row's name, question count, marks and time, joined with spaces.
        assertEquals("NTPC Mock Test 1 2 4 30", text(row, R.id.txt_exam_name) + " " + text(row, R.id.txt_total_questions)
                + " " + text(row, R.id.txt_total_marks) + " " + text(row, R.id.txt_total_time));
        row.findViewById(R.id.btn_view_result).performClick();
        Intent result = shadowOf(host).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // View Result opens ResultActivity for the same result id that submitting produced.
        assertEquals(resultId, result.getStringExtra("id"));
    }

    private static ResultActivity result(Intent intent) {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // The score view exists only once the result has arrived and its tab has been built.
        TestSupport.waitFor(() -> result.findViewById(R.id.txtScore) != null);
        idle(Duration.ofMillis(50));
        return result;
    }

    @Test
    public void resultComparesWithTheTopperAndRanksOnTheLeaderboard() throws Exception {
        // Test "1" has four questions: question 1 answered right, question 2 wrong.
        TestActivity test = start("result@example.com", "1");
        page(test).findViewById(R.id.radio_option_b).performClick();    // right
        test.findViewById(R.id.btn_next_question).performClick();
        page(test).findViewById(R.id.radio_option_a).performClick();    // wrong
        // jump from the status drawer to the last question: question 3 is never seen, 4 not answered
        test.findViewById(R.id.btnOpenTestDrawer).performClick();
        idle(Duration.ofMillis(50));
        RecyclerView grid = test.findViewById(R.id.recycler_view_test_status);
        // Position 3 in the status grid is question 4; jumping there leaves question 3 unvisited
        // and question 4 seen but unanswered, giving one of each status in the counts below.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txtTestStatusQuesNo).performClick();
        ResultActivity result = result(submit(test));
        View root = result.getWindow().getDecorView();
        assertEquals("2 | 2 out of 4 | 1 out of 4 | 1 out of 4 | 1 out of 4 | 1 out of 4", text(root, R.id.txtScore)
                + " | " + text(root, R.id.txtAttempted) + " | " + text(root, R.id.txtCorrect) + " | " + text(root, R.id.txtIncorrect)
                + " | " + text(root, R.id.txtNotAttempted) + " | " + text(root, R.id.txtNotVisited));

        BottomNavigationView nav = result.findViewById(R.id.bottom_nav_result);
        // The score tab shows the user's score against the topper's.
        nav.setSelectedItemId(R.id.bottom_menu_score);
        idle(Duration.ofMillis(50));
        assertEquals("2/4", text(root, R.id.yourScore));
        assertEquals("Tester", text(root, R.id.topper_name));

        nav.setSelectedItemId(R.id.bottom_menu_leader);
        idle(Duration.ofMillis(50));
        assertEquals("25.00%", text(root, R.id.yourPercentage));
        RecyclerView leaders = result.findViewById(R.id.recylerViewLeaders);
        boolean listed = false;
        // Only rows that are laid out are searched, and one of them must show this user's 25.00%.
        for (int i = 0; i < leaders.getChildCount(); i++) {
            listed |= text(leaders.getChildAt(i), R.id.leaderPercentage).equals("25.00%");
        }
        assertTrue(listed);
    }

    @Test
    public void resultTabsSurviveTheBackgroundAndARecreatedScreen() throws Exception {
        Intent intent = submit(start("result-tabs@example.com", "6"));
        // Parallel arrays: the view at shownBy[i] exists only while tab tabs[i] is showing.
        int[] tabs = {R.id.bottom_menu_result, R.id.bottom_menu_score, R.id.bottom_menu_leader};
        int[] shownBy = {R.id.txtScore, R.id.yourScore, R.id.yourPercentage};
        for (int i = 0; i < tabs.length; i++) {
            ActivityController<ResultActivity> screen = Robolectric.buildActivity(ResultActivity.class, intent).setup();
            screen.pause().stop();    // sent to the background before the result arrives
            // The result's loading dialog must close even while the screen is stopped.
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            screen.restart().resume();
            ((BottomNavigationView) screen.get().findViewById(R.id.bottom_nav_result)).setSelectedItemId(tabs[i]);
            idle(Duration.ofMillis(50));
            // The text shown before recreation is the value the rebuilt tab must show again.
            String shown = text(screen.get().getWindow().getDecorView(), shownBy[i]);
            // rotated: the system rebuilds the tab shown (the new screen's own fetch fails, so it stays)
            ReplacementServer.failPath("/master/api/TestSeriesController/get_result", 500);
            try {
                screen.recreate();
                assertEquals(shown, text(screen.get().getWindow().getDecorView(), shownBy[i]));
            } finally {
                // Reset inside each pass, so the next pass's new screen loads its result normally.
                ReplacementServer.failPath("/master/api/TestSeriesController/get_result", 0);
            }
        }
    }

    @Test
    public void solutionsShowTheRightAndTheChosenAnswers() throws Exception {
        TestActivity test = start("solutions@example.com", "5");
        // Test "5" has two questions: D is right for question 1, so A is wrong; B is right for
        // question 2.
        page(test).findViewById(R.id.radio_option_a).performClick();    // wrong: D is right
        test.findViewById(R.id.btn_next_question).performClick();
        page(test).findViewById(R.id.radio_option_b).performClick();    // right
        ResultActivity result = result(submit(test));
        result.findViewById(R.id.btnViewSolution).performClick();
        Intent intent = shadowOf(result).getNextStartedActivity();
        assertEquals(SolutionActivity.class.getName(), intent.getComponent().getClassName());

        SolutionActivity solution = Robolectric.buildActivity(SolutionActivity.class, intent).setup().get();
        ViewPager pager = solution.findViewById(R.id.view_pager_solutions);
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 2);
        View first = page(solution, R.id.view_pager_solutions);
        // The first solution page shows the right answer and its explanation.
        assertEquals("Right Answer: D", text(first, R.id.txt_right_answer));
        assertEquals("Choice D is right.", text(first, R.id.txtExplanation));
        // The wrongly chosen option and the right option get two different fixed background
        // colors; question 2's B, chosen and right, gets the same color as the right option here.
        assertEquals(0xFFFFCCCB, ((ColorDrawable) first.findViewById(R.id.radio_option_a).getBackground()).getColor());
        assertEquals(0xFFDCEDC8, ((ColorDrawable) first.findViewById(R.id.radio_option_d).getBackground()).getColor());

        ((Spinner) solution.findViewById(R.id.spinnerSolutionLang)).setSelection(1);
        solution.findViewById(R.id.btn_next_solution).performClick();
        View second = page(solution, R.id.view_pager_solutions);
        assertEquals("NTPC Mock Test 1: प्रश्न 2", text(second, R.id.txt_question));
        assertEquals(0xFFDCEDC8, ((ColorDrawable) second.findViewById(R.id.radio_option_b).getBackground()).getColor());
    }
}
