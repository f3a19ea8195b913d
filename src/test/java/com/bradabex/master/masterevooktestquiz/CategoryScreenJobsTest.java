package com.bradabex.master.masterevooktestquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.home.TestListActivity;
import com.bradabex.master.home.adapters.UpComigMasterCategoryAdapter;
import com.bradabex.master.masterevooktestquiz.adpater.PreviousPaperAdapter;
import com.bradabex.master.models.PreviousPaperModel;
import com.bradabex.master.models.UpComingExamModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.purchase.UnlockActivity;
import com.bradabex.master.quiz.SubjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

/** Jobs 33, 32, 25 and 34: a category's test series, quizzes and previous papers. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreenJobsTest {

    private static MasterEbookTestQuizwithSubCatActivity category(String showFragment) {
        Intent intent = new Intent(TestSupport.context(), MasterEbookTestQuizwithSubCatActivity.class)
                .putExtra("catId", "1").putExtra("catName", "Bank PO 2025").putExtra("subcat_id", "11")
                .putExtra("paper", "yes").putExtra("showFragment", showFragment);
        return Robolectric.buildActivity(MasterEbookTestQuizwithSubCatActivity.class, intent).setup().get();
    }

    static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    static View row(RecyclerView list, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static String name(Activity activity, int listId, int position) {
        return ((TextView) row(activity, listId, position).findViewById(R.id.name)).getText().toString();
    }

    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void job33_upcomingExamCardOpensItsCategory() {
        TestSupport.context();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new UpComigMasterCategoryAdapter(host,
                Arrays.asList(new UpComingExamModel("Bank PO 2025", "1", "11", "test"), new UpComingExamModel("RRB NTPC 2025", "2", "21", "quiz")), 4));
        host.setContentView(list);
        row(list, 1).findViewById(R.id.cardCategory).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("catId"));
        assertEquals("yes", intent.getStringExtra("paper"));
        MasterEbookTestQuizwithSubCatActivity category = Robolectric.buildActivity(MasterEbookTestQuizwithSubCatActivity.class, intent).setup().get();
        assertEquals("RRB NTPC 2025", ((TextView) category.findViewById(R.id.tvTitle)).getText().toString());
        TestSupport.waitFor(() -> count(category, R.id.quiz_list_frag) == 2);
        assertEquals("NTPC Practice Quiz", name(category, R.id.quiz_list_frag, 0));
        assertEquals(View.VISIBLE, category.findViewById(R.id.tvPaper).getVisibility());
    }

    @Test
    public void job32_testSeriesFilteredBySubCategory() {
        MasterEbookTestQuizwithSubCatActivity category = category(null);
        TestSupport.waitFor(() -> count(category, R.id.test_series_list_frag) == 2 && count(category, R.id.test_series_category_list) == 2);
        row(category, R.id.test_series_category_list, 1).findViewById(R.id.cardNoti).performClick(); // Bank Clerk
        TestSupport.waitFor(() -> count(category, R.id.test_series_list_frag) == 1);
        assertEquals("Bank Clerk Sectional Series", name(category, R.id.test_series_list_frag, 0));

        row(category, R.id.test_series_list_frag, 0).findViewById(R.id.open_content).performClick();
        Intent tests = shadowOf(category).getNextStartedActivity();
        assertEquals(TestListActivity.class.getName(), tests.getComponent().getClassName());
        assertEquals("102", tests.getStringExtra("id"));
        assertEquals("Bank Clerk Sectional Series", tests.getStringExtra("name"));
    }

    @Test
    public void job25_quizzesFilteredBySubCategory_allShowsThemAgain() {
        MasterEbookTestQuizwithSubCatActivity category = category(null);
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

        category.findViewById(R.id.lAll).performClick();
        TestSupport.waitFor(() -> count(category, R.id.quiz_list_frag) == 2);
    }

    @Test
    public void job34_previousPaperPdfForSubscribersElseUnlock_andItsStartQuiz() throws Exception {
        UserModel user = TestSupport.signIn("papers34@mail.example");
        MasterEbookTestQuizwithSubCatActivity category = category("paper");
        assertEquals(View.GONE, category.findViewById(R.id.frame_container).getVisibility());
        TestSupport.waitFor(() -> count(category, R.id.paper_list) == 2);
        View paper = row(category, R.id.paper_list, 0);
        assertEquals("Bank PO Prelims", ((TextView) paper.findViewById(R.id.name)).getText().toString());
        assertEquals("2023", ((TextView) paper.findViewById(R.id.tvYear)).getText().toString());

        paper.findViewById(R.id.tvPdf).performClick();
        assertEquals(UnlockActivity.class.getName(), next(category).getComponent().getClassName());

        paper.findViewById(R.id.tvStartQuiz).performClick();
        Intent quiz = shadowOf(category).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("Bank PO Prelims", quiz.getStringExtra("app_name"));
        assertEquals("8001", quiz.getStringExtra("application_id"));

        ReplacementServer.setSubscribed(user.getId(), true);
        paper.findViewById(R.id.tvPdf).performClick();
        Intent pdf = next(category);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://publisher.example/master/uploads/papers/1.pdf", pdf.getDataString());
    }

    @Test
    public void showFragmentPicksTheFirstListShown() {
        MasterEbookTestQuizwithSubCatActivity quiz = category("quiz");
        assertEquals(View.GONE, quiz.findViewById(R.id.paper_list).getVisibility());
        TestSupport.waitFor(() -> count(quiz, R.id.quiz_list_frag) == 2);
        assertNull(quiz.findViewById(R.id.test_series_list_frag));

        MasterEbookTestQuizwithSubCatActivity test = category("test");
        TestSupport.waitFor(() -> count(test, R.id.test_series_list_frag) == 2);
        assertNull(test.findViewById(R.id.quiz_list_frag));
        test.findViewById(R.id.tvPaper).performClick();
        assertEquals(View.VISIBLE, test.findViewById(R.id.paper_list).getVisibility());
    }

    @Test
    public void clearingAPaperSearchKeepsTheListOrder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<PreviousPaperModel> papers = new ArrayList<>(Arrays.asList(
                new PreviousPaperModel("1", "1", "11", "Bank PO Prelims", "2023", "", "", "8001"),
                new PreviousPaperModel("2", "1", "12", "Bank Clerk Mains", "2022", "", "", "8002")));
        PreviousPaperAdapter adapter = new PreviousPaperAdapter(host, papers, 2);
        for (String query : new String[] {"2022", "", "mains", ""}) {
            adapter.getFilter().filter(query);
            TestSupport.waitFor(() -> adapter.getItemCount() == (query.isEmpty() ? 2 : 1));
            if (query.isEmpty()) {
                assertEquals("Bank PO Prelims", papers.get(0).getTitle());
            }
        }
    }
}
