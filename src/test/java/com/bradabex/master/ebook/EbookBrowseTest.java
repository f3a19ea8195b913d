/*
 * Checks the ebook screens reached from the home: the all-books and trending grids, their search
 * and category chips, and the category screen with its sub-category strip. Helpers tap a home
 * button or chip and build the activity from the intent the home starts, so each screen opens the
 * way a user would open it. The failure test makes two server paths answer 500 and checks that the
 * spinners stop and a toast appears. It then restores those paths in a finally block so later
 * loads succeed, and ends by pulling the loaded list while offline.
 */
package com.bradabex.master.ebook;

import static com.bradabex.master.TestSupport.row;
import static com.bradabex.master.TestSupport.tap;
import static com.bradabex.master.ebook.Screens.count;
import static com.bradabex.master.ebook.Screens.home;
import static com.bradabex.master.ebook.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.home.CategoryFilterWiseActivity;
import com.bradabex.master.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.ReplacementServer;

/** From the home: the ebook grids, their search, category chips and sub-category strip. */
@RunWith(RobolectricTestRunner.class)
public class EbookBrowseTest {

    /**
     * Runs before every test, so each screen loads for a signed-in user.
     */
    @Before
    public void signIn() throws Exception {
        TestSupport.signIn("browse@mail.example");
    }

    /** Taps a home button and opens the ebook grid it starts. */
    private static EbookActivity ebooks(int button) {
        HomeActivity home = home();
        home.findViewById(button).performClick();
        // The grid is built from the exact intent the button started, so that intent's extras
        // decide which list loads.
        return Robolectric.buildActivity(EbookActivity.class, next(home)).setup().get();
    }

    /** Taps a home category chip and opens the category screen it starts. */
    private static CategoryFilterWiseActivity category(int position) {
        HomeActivity home = home();
        row(home.findViewById(R.id.ebook_category_list), position).performClick();
        return Robolectric.buildActivity(CategoryFilterWiseActivity.class, next(home)).setup().get();
    }

    /** Taps a cover and returns the book id the detail page is started with. */
    private static String cover(Activity a, RecyclerView grid, int position) {
        // Only the cover image is tapped; the book id is then read from the started intent's
        // book_id extra.
        row(grid, position).findViewById(R.id.ebook_img).performClick();
        return next(a).getStringExtra("book_id");
    }

    /** What a pull on the list does: the spinner turns on and the screen's refresh runs. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // mListener is private in SwipeRefreshLayout, so reflection with setAccessible is used to
        // reach it, because no drag gesture is simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a drag would do, so the assertions that follow can
        // tell whether onRefresh turned it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void allBooksSearchCategoryAndTrending() {
        EbookActivity a = ebooks(R.id.btnAllEbooks);
        RecyclerView grid = a.findViewById(R.id.ebook_list);
        RecyclerView chips = a.findViewById(R.id.recyclerViewCat);
        EditText search = a.findViewById(R.id.tvEbookSearch);
        // Both lists load asynchronously, so the wait polls until there are four books and three
        // chips.
        TestSupport.waitFor(() -> count(grid) == 4 && count(chips) == 3);
        // The first cover's id is kept to check later that clearing the search restores the
        // original order.
        String first = cover(a, grid, 0);

        // The upper-case "SCIENCE" query finds one book, id 1701, so the search ignores case.
        search.setText("SCIENCE");
        TestSupport.waitFor(() -> count(grid) == 1);
        assertEquals("1701", cover(a, grid, 0));
        search.setText("no such book");
        // A query that matches nothing empties the grid to 0 rows.
        TestSupport.waitFor(() -> count(grid) == 0);
        search.setText("");
        TestSupport.waitFor(() -> count(grid) == 4);
        assertEquals("the full grid comes back in the order it was shown", first, cover(a, grid, 0));

        row(chips, 1).performClick(); // Railway
        // The Railway chip narrows the grid to two books, and the second of them is id 1701 with
        // application id 7003.
        TestSupport.waitFor(() -> count(grid) == 2);
        row(grid, 1).findViewById(R.id.ebook_img).performClick();
        Intent detail = next(a);
        assertEquals(EbookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the name "ebook", the book id and the application id, all as
        // string extras.
        assertEquals("ebook", detail.getStringExtra("book_name"));
        assertEquals("1701", detail.getStringExtra("book_id"));
        assertEquals("7003", detail.getStringExtra("application_id"));
        row(chips, 2).performClick(); // Teaching, without books
        // A category without books shows a toast instead of a grid; the expected text ends with
        // two dots.
        TestSupport.waitFor(() -> "No books are available for this category..".equals(ShadowToast.getTextOfLatestToast()));

        EbookActivity trending = ebooks(R.id.btnTrendingEbooks);
        RecyclerView trendingGrid = trending.findViewById(R.id.ebook_list);
        // The trending button opens the same EbookActivity, and here it lists two books.
        TestSupport.waitFor(() -> count(trendingGrid) == 2);
    }

    @Test
    public void categoryBooksAndSubCategoryStrip() {
        CategoryFilterWiseActivity a = category(0);
        RecyclerView grid = a.findViewById(R.id.ebook_sub_list);
        RecyclerView strip = a.findViewById(R.id.recyclerViewSubCat);
        // Category 0 is Banking, with two books and two sub-category chips.
        TestSupport.waitFor(() -> count(grid) == 2 && count(strip) == 2);
        assertEquals("Banking", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Bank Clerk", ((TextView) row(strip, 1).findViewById(R.id.main_title_upload_type)).getText().toString());
        assertEquals("1", cover(a, grid, 0));
        tap(row(strip, 1)); // Bank Clerk: a finger on the chip, which the card once swallowed
        // Choosing Bank Clerk filters the grid to its one book, id 2.
        TestSupport.waitFor(() -> count(grid) == 1);
        assertEquals("2", cover(a, grid, 0));

        CategoryFilterWiseActivity empty = category(2); // Teaching
        RecyclerView emptyStrip = empty.findViewById(R.id.recyclerViewSubCat);
        // A category with no sub-categories leaves the strip empty and shows the toast "Error".
        TestSupport.waitFor(() -> count(emptyStrip) == 0 && "Error".equals(ShadowToast.getTextOfLatestToast()));
        // count is expected to give -1 for this grid, unlike the 0 of the empty strip.
        assertEquals(-1, count(empty.findViewById(R.id.ebook_sub_list)));
    }

    @Test
    public void failedLoadsStopTheSpinner() throws Exception {
        Context context = TestSupport.context();
        // The "type" extra "eBook" selects the all-books list without going through the home.
        Intent all = new Intent(context, EbookActivity.class).putExtra("type", "eBook");
        // Status 500 fails both requests inside the try block. The finally block passes 0 for each
        // path, and the successful load at the end depends on that.
        ReplacementServer.failPath("/master/api/MasterController/booklist", 500);
        ReplacementServer.failPath("/Frontend_controller/get_book_chapter/1", 500);
        try {
            // Counting the toasts before the screen is built lets the wait detect a new toast,
            // whatever earlier tests showed.
            int toasts = ShadowToast.shownToastCount();
            EbookActivity failed = Robolectric.buildActivity(EbookActivity.class, all).setup().get();
            SwipeRefreshLayout spinner = failed.findViewById(R.id.swipe_refresh);
            TestSupport.waitFor(() -> !spinner.isRefreshing() && ShadowToast.shownToastCount() > toasts);
            pull(spinner); // before any list has loaded
            // Even with nothing loaded, a pull must not leave the spinner running.
            assertFalse(spinner.isRefreshing());

            EbookChapterActivity chapters = Robolectric.buildActivity(EbookChapterActivity.class,
                    new Intent(context, EbookChapterActivity.class).putExtra("book_id", "1")).setup().get();
            SwipeRefreshLayout chapterSpinner = chapters.findViewById(R.id.refresh);
            TestSupport.waitFor(() -> !chapterSpinner.isRefreshing());
            // The failed chapter load reports "No internet connection", the same text the offline
            // pull shows below.
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        } finally {
            ReplacementServer.failPath("/master/api/MasterController/booklist", 0);
            ReplacementServer.failPath("/Frontend_controller/get_book_chapter/1", 0);
        }

        EbookActivity a = Robolectric.buildActivity(EbookActivity.class, all).setup().get();
        // With the paths restored, the same intent loads all four books.
        TestSupport.waitFor(() -> count(a.findViewById(R.id.ebook_list)) == 4);
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // the device goes offline
        SwipeRefreshLayout spinner = a.findViewById(R.id.swipe_refresh);
        pull(spinner);
        assertFalse(spinner.isRefreshing());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
