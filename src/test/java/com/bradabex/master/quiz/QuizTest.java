/*
 * Walks the practice quiz flow from SubjectActivity for application 8001, through chapter and
 * sub-chapter lists, into QuestionsActivity and on to ReportActivity, IssueActivity and sharing.
 * openQuiz taps one row per list screen and follows each started intent, and every controller it
 * builds is kept in screens in order, so a test can later go back to an earlier screen. Lists, the
 * question pager and dialog actions all finish on the main looper, so helpers call settle to move
 * it on by 100 ms before looking up rows or pages. A user is signed in before each test.
 */
package com.bradabex.master.quiz;

import static com.bradabex.master.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.purchase.UnlockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** From SubjectActivity (as PreviousPaperAdapter's "Start Quiz" opens it) to a quiz. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Controllers in the order they were opened: index 0 is SubjectActivity, then one per tapped
     * row. openQuiz clears it and follow adds to it.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        TestSupport.signIn("quiz@example.com");
    }

    @Test
    public void practisesASubChapterQuizWithInstantMarksToItsScore() {
        // Three taps give four screens, so index 2 is the screen reached by the second tap,
        // checked here to be SubChapterActivity.
        QuestionsActivity quiz = openQuiz(0, 0, 0); // General Awareness → History and Geography → Ancient History
        assertEquals(SubChapterActivity.class, screens.get(2).get().getClass());
        assertEquals("11", quiz.getIntent().getStringExtra("chid"));
        assertEquals("111", quiz.getIntent().getStringExtra("subid"));

        View first = page(quiz, 0); // answer B
        tap(first, R.id.option_a);
        // A wrong tap marks the tapped option as attempted and at once shows the right option and
        // the explanation.
        assertEquals(color(R.color.atmp_ans), background(first, R.id.option_a));
        assertEquals(color(R.color.correct_ans), background(first, R.id.option_b));
        assertEquals(View.VISIBLE, first.findViewById(R.id.descp).getVisibility());
        // Question 1 was already answered wrongly, so this tap changes nothing; with question 2
        // answered right the report counts 2 attempted and 1 right.
        tap(first, R.id.option_b); // re-tapping the shown right option does not count
        quiz.findViewById(R.id.next).performClick();
        View second = page(quiz, 1); // answer C
        tap(second, R.id.option_c);
        assertEquals(color(R.color.correct_ans), background(second, R.id.option_c));

        ReportActivity report = submit(quiz);
        assertEquals("Total questions: 2", text(report, R.id.tvTotal));
        assertEquals("Attempted: 2", text(report, R.id.tvAttempted));
        assertEquals("Right answers: 1", text(report, R.id.tvRight));
    }

    @Test
    public void leavesAChapterQuizAndComesBackToItsPageAnswersAndBookmark() {
        // Two taps, so screens holds SubjectActivity at 0, the chapter list at 1 and the quiz at
        // 2.
        QuestionsActivity quiz = openQuiz(1, 1); // Quantitative Aptitude → Algebra (no sub-chapters, 7 questions)
        tap(page(quiz, 0), R.id.option_b); // answer C
        quiz.findViewById(R.id.next).performClick();
        tap(page(quiz, 1), R.id.option_d); // answer D
        // Confirming the close dialog saves the quiz and finishes the screen.
        quiz.findViewById(R.id.close_test).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(quiz.isFinishing());

        ActivityController<? extends Activity> chapters = screens.get(1);
        RecyclerView list = chapters.get().findViewById(R.id.chapter_list);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Stopping and restarting the chapter screen makes it reload; the new adapter instance
        // shows that the list was rebuilt, and only the saved chapter at row 1 now shows a
        // bookmark.
        chapters.pause().stop().restart().resume();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ivBookMark).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ivBookMark).getVisibility());

        row(list, 1).findViewById(R.id.linearlayout).performClick();
        // Reopening a saved chapter passes saveQuiz "1"; the pager comes back on page index 1 with
        // question 1's answer B still marked.
        QuestionsActivity again = (QuestionsActivity) follow(chapters.get());
        assertEquals("1", again.getIntent().getStringExtra("saveQuiz"));
        ViewPager pager = again.findViewById(R.id.question_list);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(color(R.color.atmp_ans), background(page(again, 0), R.id.option_b));
        ReportActivity report = submit(again);
        // Question 1's B was wrong (C is right) and question 2's D right, so the restored quiz
        // reports 2 attempted and 1 right.
        assertEquals("Attempted: 2", text(report, R.id.tvAttempted));
        assertEquals("Right answers: 1", text(report, R.id.tvRight));
    }

    @Test
    public void reportsAProblemWithAQuestionAndRefusesAnEmptyReport() {
        QuestionsActivity quiz = openQuiz(1, 1);
        page(quiz, 0).findViewById(R.id.report).performClick();
        IssueActivity issue = (IssueActivity) follow(quiz);
        // The issue screen gets the question's id "14" and shows its text.
        assertEquals("14", issue.getIntent().getStringExtra("qid"));
        assertTrue(text(issue, R.id.tvQuestion).startsWith("Algebra question 1"));

        // An empty report only shows a toast and keeps the screen open.
        issue.findViewById(R.id.btnSend).performClick();
        assertEquals("Please write the problem!!", ShadowToast.getTextOfLatestToast());
        assertFalse(issue.isFinishing());

        ((EditText) issue.findViewById(R.id.etIssue)).setText("Option C and D are the same");
        issue.findViewById(R.id.btnSend).performClick();
        waitFor(issue::isFinishing);
        assertEquals("Report submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesAQuestionWithTheAppsLink() {
        QuestionsActivity quiz = openQuiz(1, 1);
        page(quiz, 0).findViewById(R.id.share).performClick();
        // Sharing starts a chooser around a text intent; its text begins with the question and
        // ends with a store address carrying id 8001.
        Intent chooser = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Algebra question 1"));
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=8001"));
    }

    @Test
    public void onlyAQuizOfExactlyFiveQuestionsOpensTheUnlockScreen() {
        // The seven-question quiz: six Next taps reach its last page and start nothing.
        QuestionsActivity seven = openQuiz(1, 1);
        for (int i = 0; i < 6; i++) {
            seven.findViewById(R.id.next).performClick();
            settle();
        }
        assertNull(shadowOf(seven).getNextStartedActivity());

        // The five-question quiz starts UnlockActivity after three Next taps, before its last page
        // is reached.
        QuestionsActivity five = openQuiz(1, 0); // Number System
        for (int i = 0; i < 3; i++) {
            five.findViewById(R.id.next).performClick();
            settle();
        }
        assertEquals(UnlockActivity.class.getName(), shadowOf(five).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts at SubjectActivity for application 8001 and taps the given row on each list screen. */
    private QuestionsActivity openQuiz(int... rows) {
        // The same extras PreviousPaperAdapter's Start Quiz passes: the app name and application
        // id.
        Intent start = new Intent(TestSupport.context(), SubjectActivity.class)
                .putExtra("app_name", "Bank PO Papers").putExtra("application_id", "8001");
        screens.clear();
        screens.add(Robolectric.buildActivity(SubjectActivity.class, start).setup());
        Activity screen = screens.get(0).get();
        for (int r : rows) {
            RecyclerView list = screen.findViewById(R.id.chapter_list);
            // Each list screen loads its chapters asynchronously, so the adapter must exist before
            // a row is tapped.
            waitFor(() -> list.getAdapter() != null);
            row(list, r).findViewById(R.id.linearlayout).performClick();
            screen = follow(screen);
        }
        ViewPager pager = screen.findViewById(R.id.question_list);
        waitFor(() -> pager.getAdapter() != null);
        return (QuestionsActivity) screen;
    }

    @SuppressWarnings("unchecked")
    private Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screens.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion rather than a checked exception.
            throw new AssertionError(e);
        }
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Submitting asks for confirmation; the positive button starts ReportActivity.
     */
    private ReportActivity submit(QuestionsActivity quiz) {
        quiz.findViewById(R.id.submit).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        return (ReportActivity) follow(quiz);
    }

    /**
     * Presses one button of the newest AlertDialog, then settles so its action runs.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        settle();
    }

    private static void settle() {
        // Moves the main looper's clock by 100 ms and runs whatever falls due, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(RecyclerView list, int position) {
        settle();
        // Returns null when the row is not laid out yet, so it settles first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The built page of the quiz at this position (pages carry "Question: n of m"). */
    private static View page(Activity quiz, int position) {
        settle();
        ViewPager pager = quiz.findViewById(R.id.question_list);
        // ViewPager keeps only a few pages as children, and not in position order, so the page is
        // found by its step text; for position 0 the prefix is "Question: 1 of", which "Question:
        // 10 of" does not match.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_steps)).getText().toString().startsWith("Question: " + (position + 1) + " of")) {
                return page;
            }
        }
        throw new AssertionError("page " + position + " not built");
    }

    private static void tap(View page, int option) {
        page.findViewById(option).performClick();
    }

    private static int background(View page, int option) {
        // The option's background must be a ColorDrawable, or this cast fails.
        return ((ColorDrawable) page.findViewById(option).getBackground()).getColor();
    }

    private static int color(int id) {
        // Turns a color resource into the ARGB int the backgrounds are compared with.
        return ContextCompat.getColor(TestSupport.context(), id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
