/*
 * Runs a signed-in user through the daily quizzes: the full list, a search that narrows it to one
 * entry and back, then opening the first quiz, answering one of its three questions and
 * submitting. The score screen is built from the intent started after the submit confirmation, and
 * it must report 3 total, 1 attempted and 1 right. Last, the device goes offline and the refresh
 * listener is called directly; the spinner must be off afterwards. The private helpers idle the
 * main looper for 100 ms before reading rows, so posted layout work has run first.
 */
package com.bradabex.master.dailyquiz;

import static com.bradabex.master.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.quiz.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Browse, search and take a daily quiz to its score. */
@RunWith(RobolectricTestRunner.class)
public class DailyQuizTest {

    @Test
    public void searchesTheDailyQuizzesAndTakesOneToItsScore() throws Exception {
        TestSupport.signIn("daily-quiz@example.com");
        DailyQuizActivity quizzes = Robolectric.buildActivity(DailyQuizActivity.class).setup().get();
        RecyclerView list = quizzes.findViewById(R.id.quizzes_list);
        waitFor(() -> list.getAdapter() != null);
        // The whole list shows both quizzes, GK first and then Maths.
        assertEquals("Daily GK Quiz 1, Daily Maths Quiz 2", names(list));

        EditText search = quizzes.findViewById(R.id.etQuizSearch);
        search.setText("maths");
        // The lowercase query still matches "Maths", so the filter ignores case.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Daily Maths Quiz 2", names(list));
        search.setText(""); // an emptied search brings the whole list back in its order
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Daily GK Quiz 1, Daily Maths Quiz 2", names(list));

        row(list, 0).performClick();
        Intent open = shadowOf(quizzes).getNextStartedActivity();
        // The first row is quiz id 1, passed as a string extra under daily_quiz_id.
        assertEquals("1", open.getStringExtra("daily_quiz_id"));
        DailyQuizesDetailsActivity quiz = Robolectric.buildActivity(DailyQuizesDetailsActivity.class, open).setup().get();
        ViewPager pager = quiz.findViewById(R.id.question_list);
        waitFor(() -> pager.getAdapter() != null);
        // The pager holds one page per question: three here, matching "of 3" below.
        assertEquals(3, pager.getAdapter().getCount());
        // Pager pages are added by posted work, and idling lets the first page view exist before
        // getChildAt(0).
        settle();
        View first = pager.getChildAt(0); // answer B
        assertEquals("Question: 1 of 3", ((TextView) first.findViewById(R.id.tv_steps)).getText().toString());
        first.findViewById(R.id.option_b).performClick();
        first.findViewById(R.id.option_a).performClick(); // a second tap on an answered question does not count

        // Submitting asks for confirmation in an AlertDialog, and its positive button is clicked
        // to go on to scoring.
        quiz.findViewById(R.id.submit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the confirmation, so the score intent is recorded before
        // it is read.
        settle();
        Intent score = shadowOf(quiz).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, score).setup().get();
        assertEquals("Total questions: 3", ((TextView) report.findViewById(R.id.tvTotal)).getText().toString());
        // Attempted 1 and right 1 come from the single counted tap on B, with the later tap on A
        // ignored.
        assertEquals("Attempted: 1", ((TextView) report.findViewById(R.id.tvAttempted)).getText().toString());
        assertEquals("Right answers: 1", ((TextView) report.findViewById(R.id.tvRight)).getText().toString());

        // Clearing the active network info makes the shadowed ConnectivityManager report no
        // connection to the quiz list screen, which is still alive.
        shadowOf(quizzes.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = quizzes.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true); // a pull while offline shows the spinner and asks for a refresh
        // mListener is SwipeRefreshLayout's private listener, read by reflection because no drag
        // gesture is simulated; onRefresh is what a pull would call.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Offline, the screen's refresh must turn the spinner off again.
        assertFalse(swipe.isRefreshing());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Settles before each lookup, because findViewHolderForAdapterPosition gives null for a
     * position with no bound view, and .itemView would then throw.
     */
    private static View row(RecyclerView list, int position) {
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Joins the row names with ", " in adapter order; for example, two rows give "Daily GK Quiz 1,
     * Daily Maths Quiz 2", and an empty adapter gives "".
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(((TextView) row(list, i).findViewById(R.id.name)).getText());
        }
        return names.toString();
    }
}
