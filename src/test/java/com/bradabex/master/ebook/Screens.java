package com.bradabex.master.ebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.home.HomeActivity;

import org.robolectric.Robolectric;

/** Shared steps of the ebook tests: list rows, followed intents, a loaded detail page. */
final class Screens {

    private Screens() {
    }

    /** Signs in through the launcher and forgets the screens it started, so next() sees only the test's own. */
    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The next activity the given one starts, once it has started one. */
    static Intent next(Activity activity) {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The home, once its ebook categories and complete-preparation exams have loaded. */
    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> count(home.findViewById(R.id.ebook_category_list)) > 0
                && count(home.findViewById(R.id.comp_prep_list)) > 0);
        return home;
    }

    /** The detail page as the ebook grids start it. */
    static Intent book(String bookId, String applicationId) {
        return new Intent(TestSupport.context(), EbookDetailActivity.class)
                .putExtra("book_name", "ebook").putExtra("book_id", bookId).putExtra("application_id", applicationId);
    }

    /** Opens the detail page and waits for the book, the subscription answer, the prices and the related books. */
    static EbookDetailActivity detail(Intent intent) {
        EbookDetailActivity a = Robolectric.buildActivity(EbookDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> text(a, R.id.tvTotalPage).length() > 0
                && a.findViewById(R.id.rBtn).getVisibility() == View.VISIBLE
                && text(a, R.id.tvyear).length() > 0
                && count(a.findViewById(R.id.ebook_related_list)) > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
