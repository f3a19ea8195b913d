/*
 * Checks the list of one category's tests against the seeded stub server. Each row shows Start or
 * Unlock depending on whether the test is free, purchased or locked, and on whether the user
 * subscribes. The tests follow Unlock to the purchase screen with the test's id, name and price.
 * They also follow Start through the instruction screen into the test itself, and check the list
 * after recreation, after it is closed while its request is pending, and when a row is rebound.
 */
package com.bradabex.master.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.purchase.UnlockActivity;
import com.bradabex.master.test.InstructionActivity;
import com.bradabex.master.test.TestActivity;
import com.bradabex.master.test.TestActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReplacementServer;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** A category's tests, Start for free and purchased ones (all, for a subscriber), Unlock for the rest. */
@RunWith(RobolectricTestRunner.class)
public class TestListActivityTest {

    /**
     * The subscription flag is set for the freshly signed-in user before the activity is built, so
     * the activity's own lookup sees it. The wait covers the first rows arriving, and the 50 ms of
     * looper time lets them be laid out. The returned RecyclerView's context is the list activity,
     * which the tests cast back.
     */
    private static RecyclerView open(boolean subscriber, String id, String name) throws Exception {
        ReplacementServer.setSubscribed(TestSupport.signIn("test-list@example.com").getId(), subscriber);
        Intent open = new Intent(TestSupport.context(), TestListActivity.class).putExtra("id", id).putExtra("name", name);
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class, open).setup().get();
        assertEquals(name, ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView rows = list.findViewById(R.id.category_recyler_view);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rows;
    }

    /** "name:start" or "name:unlock" for each row on screen. */
    private static Set<String> shown(RecyclerView rows) {
        // A sorted set makes the result independent of the order of the child views; a row showing
        // both buttons would read "name:startunlock" and one showing neither "name:".
        Set<String> shown = new TreeSet<>();
        // Only attached children are counted, so a row that has not been laid out, like the fourth
        // test here, is absent from the result.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.txt_exam_name)).getText() + ":"
                    + (row.findViewById(R.id.btn_start_test).getVisibility() == View.VISIBLE ? "start" : "")
                    + (row.findViewById(R.id.btn_unlock_test).getVisibility() == View.VISIBLE ? "unlock" : ""));
        }
        return shown;
    }

    @Test
    public void listsTestsAndStartsOrUnlocksThem() throws Exception {
        RecyclerView rows = open(false, "1", "Banking");
        // seed: test 1 free, 2 purchased, 3 locked (4, free, is below the fold)
        assertEquals("[Bank Clerk Sectional 1:unlock, Bank PO Mock Test 1:start, Bank PO Mock Test 2:start]",
                shown(rows).toString());
        TestListActivity list = (TestListActivity) rows.getContext();

        // Position 2 holds the locked test, and its Unlock click must carry id "3", the test name
        // and the price "29" to UnlockActivity.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_unlock_test).performClick();
        Intent unlock = shadowOf(list).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("3", unlock.getStringExtra("id"));
        assertEquals("Bank Clerk Sectional 1", unlock.getStringExtra("test_name"));
        assertEquals("29", unlock.getStringExtra("price"));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_start_test).performClick();
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), start.getComponent().getClassName());
        // The instruction screen is built from the exact intent Start produced, so its extras
        // decide which instructions and declaration load.
        InstructionActivity instruction = Robolectric.buildActivity(InstructionActivity.class, start).setup().get();
        assertEquals("Each question carries 2 marks. No negative marking.",
                ((TextView) instruction.findViewById(R.id.txt_instruction)).getText().toString().trim());
        assertEquals("I have read the instructions.",
                ((TextView) instruction.findViewById(R.id.txt_declaration)).getText().toString().trim());

        instruction.findViewById(R.id.btn_start_test).performClick();
        // The instruction screen finishes itself once it has started the test, so finishing marks
        // that the TestActivity intent is queued.
        TestSupport.waitFor(instruction::isFinishing);
        Intent test = shadowOf(instruction).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        // the id TestActivity gets is an assessment of test 2, which it loads
        TestActivity testActivity = Robolectric.buildActivity(TestActivity.class, test).setup().get();
        Toolbar toolbar = testActivity.findViewById(R.id.toolbar_test);
        TestSupport.waitFor(() -> "Bank PO Mock Test 2".equals(String.valueOf(toolbar.getTitle())));
        assertTrue(TestActivityTest.left(testActivity) >= 1199);
    }

    @Test
    public void aSubscriberStartsALockedTest() throws Exception {
        // As a subscriber, even the locked test at position 2 shows Start and opens the
        // instructions for id "3" instead of the purchase screen.
        RecyclerView rows = open(true, "1", "Banking");
        assertEquals("[Bank Clerk Sectional 1:start, Bank PO Mock Test 1:start, Bank PO Mock Test 2:start]", shown(rows).toString());
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_start_test).performClick();
        Intent start = shadowOf((TestListActivity) rows.getContext()).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("3", start.getStringExtra("id"));
    }

    @Test
    public void aRecreatedTestListShowsTheSameTests() throws Exception {
        TestSupport.signIn("recreated-list@example.com");
        Intent open = new Intent(TestSupport.context(), TestListActivity.class).putExtra("id", "1").putExtra("name", "Banking");
        // setup runs the whole lifecycle and recreate rebuilds the activity, so the rows must be
        // read from list.get() after the recreate, not before.
        ActivityController<TestListActivity> list = Robolectric.buildActivity(TestListActivity.class, open).setup();
        list.recreate(); // a rotation
        RecyclerView rows = list.get().findViewById(R.id.category_recyler_view);
        // The adapter holds all four seeded tests after recreation, even though only three rows
        // are on screen.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("[Bank Clerk Sectional 1:unlock, Bank PO Mock Test 1:start, Bank PO Mock Test 2:start]", shown(rows).toString());
    }

    @Test
    public void aFailureAfterTheTestListClosedIsDropped() throws Exception {
        TestSupport.signIn("closed-list@example.com");
        RequestQueue queue = LibraryFunctions.requestQueue(TestSupport.context());
        BooleanSupplier answered = TestSupport.finished("get_test_list");
        ReplacementServer.failPath("/master/api/TestSeriesController/get_test_list", 500);
        try {
            queue.stop(); // a slow network: the failure comes once the user has gone back
            Intent open = new Intent(TestSupport.context(), TestListActivity.class).putExtra("id", "1").putExtra("name", "Banking");
            // The activity runs to destroy while its request is held in the stopped queue; there
            // are no assertions, so the test passes if the failure arriving afterwards throws
            // nothing.
            Robolectric.buildActivity(TestListActivity.class, open).setup().pause().stop().destroy();
            queue.start();
            TestSupport.waitFor(answered);
        } finally {
            ReplacementServer.failPath("/master/api/TestSeriesController/get_test_list", 0);
        }
    }

    @Test
    public void aRowReboundToALockedTestShowsUnlock() throws Exception {
        RecyclerView rows = open(false, "1", "Banking");
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(1); // purchased: Start
        RecyclerView.Adapter adapter = rows.getAdapter();
        // Rebinding the holder that showed Start to the locked test checks that binding sets both
        // buttons every time, instead of leaving the visibility from the earlier binding.
        adapter.bindViewHolder(row, 2); // recycled for the locked test
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.btn_unlock_test).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.btn_start_test).getVisibility());
    }
}
