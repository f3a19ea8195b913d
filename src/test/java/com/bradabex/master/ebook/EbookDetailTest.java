/*
 * Drives the ebook detail screen for a signed-in user without a subscription. It reaches the
 * detail page three ways: from the all-books grid, from an exam list on the home, and from an
 * https book link that the package manager resolves to EbookDetailActivity. Further tests cover
 * view counts, a book the server lacks, liking, the review popup's checks, the reviews page and
 * its average, the demo PDF that leads to the unlock screen, and checkout with two passes.
 */
package com.bradabex.master.ebook;

import static com.bradabex.master.TestSupport.row;
import static com.bradabex.master.ebook.Screens.book;
import static com.bradabex.master.ebook.Screens.count;
import static com.bradabex.master.ebook.Screens.detail;
import static com.bradabex.master.ebook.Screens.home;
import static com.bradabex.master.ebook.Screens.next;
import static com.bradabex.master.ebook.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.completeprepation.CompletePrepationExamActivity;
import com.bradabex.master.home.HomeActivity;
import com.bradabex.master.purchase.CheckoutActivity;
import com.bradabex.master.purchase.UnlockActivity;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

/** For a user without a subscription: detail page, like, review, reviews, demo, pass. */
@RunWith(RobolectricTestRunner.class)
public class EbookDetailTest {

    @Before
    public void signIn() throws Exception {
        TestSupport.signIn("detail@mail.example");
    }

    /**
     * Polls instead of asserting once, because toasts from server replies arrive later; a latest
     * toast with other text keeps the wait going.
     */
    private static void toast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailByGridTapExamAndBookLink() {
        HomeActivity home = home();
        home.findViewById(R.id.btnAllEbooks).performClick();
        EbookActivity grid = Robolectric.buildActivity(EbookActivity.class, next(home)).setup().get();
        RecyclerView books = grid.findViewById(R.id.ebook_list);
        TestSupport.waitFor(() -> count(books) == 4);
        // Index 3 of the four books is "Reasoning Made Simple".
        row(books, 3).findViewById(R.id.ebook_img).performClick();
        EbookDetailActivity a = detail(next(grid));
        assertEquals("Reasoning Made Simple", text(a, R.id.book_name));
        assertEquals("Pages: 12", text(a, R.id.tvshowTP));
        assertEquals("999", text(a, R.id.tvyear));
        assertEquals(2, count(a.findViewById(R.id.ebook_related_list)));
        // Without a subscription the demo read action shows, and the subscriber's read action
        // stays hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvReadBook).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvReadBookSuccess).getVisibility());
        row(a.findViewById(R.id.ebook_related_list), 1).findViewById(R.id.ebook_img).performClick();
        // Tapping the second related book starts a detail page for book id 2.
        assertEquals("2", next(a).getStringExtra("book_id"));

        // The home activity is still alive, so its complete-preparation list can be tapped after
        // the grid has been used.
        row(home.findViewById(R.id.comp_prep_list), 0).findViewById(R.id.ebook_img).performClick();
        CompletePrepationExamActivity exam = Robolectric.buildActivity(CompletePrepationExamActivity.class, next(home)).setup().get();
        RecyclerView examBooks = exam.findViewById(R.id.ebook_list);
        TestSupport.waitFor(() -> count(examBooks) == 2);
        row(examBooks, 1).findViewById(R.id.ebook_img).performClick();
        assertEquals("Quantitative Aptitude Basics", text(detail(next(exam)), R.id.book_name));

        // A browsable VIEW link to the publisher host must resolve to the detail screen through
        // the app's declared intent filters; id 1701 is General Science Capsule.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://books.publisher.example/ebook?id=1701"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = TestSupport.context().getPackageManager().resolveActivity(link, 0);
        assertEquals(EbookDetailActivity.class.getName(), target.activityInfo.name);
        // setClassName makes the resolved link an explicit intent, so the detail screen is built
        // with the link's data.
        assertEquals("General Science Capsule", text(detail(link.setClassName(TestSupport.context(), target.activityInfo.name)), R.id.book_name));
        assertNull("an unknown host is not the app's", TestSupport.context().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/ebook?id=1")).addCategory(Intent.CATEGORY_BROWSABLE), 0));
    }

    @Test
    public void aBookLinkCountsAView() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://books.publisher.example/ebook?id=1702"))
                .setClass(TestSupport.context(), EbookDetailActivity.class);
        // Opens the link once, then opens a copy of it; each open must add one view, so a first
        // reading of 10 requires 11 the second time.
        int views = Integer.parseInt(text(detail(link), R.id.tvView));
        assertEquals(views + 1, Integer.parseInt(text(detail(new Intent(link)), R.id.tvView)));
    }

    @Test
    public void aBookTheServerLacksClosesTheWaitDialog() {
        // Book 999 with application 7999 is one the server lacks.
        Robolectric.buildActivity(EbookDetailActivity.class, book("999", "7999")).setup();
        // The latest dialog right after setup is the wait dialog, and it must close even though
        // loading fails.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !wait.isShowing());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeThenUnlike() {
        EbookDetailActivity a = detail(book("2", "7002"));
        // The same button toggles: the first tap likes the book, and the second unlikes it.
        a.findViewById(R.id.ivLike).performClick();
        toast("Liked successfully");
        a.findViewById(R.id.ivLike).performClick();
        toast("Unliked successfully");
    }

    @Test
    public void reviewNeedsTextAndStars() {
        EbookDetailActivity a = detail(book("1702", "7004"));
        a.findViewById(R.id.ivReview).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        View ok = popup.findViewById(R.id.btnReasonOk);
        // The popup checks the text before the rating. With both empty, only the review message
        // shows; with text alone, the rating message shows and the popup stays open.
        ok.performClick();
        assertEquals("Please write a review!!", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.etReasonBox)).setText("Short and clear.");
        ok.performClick();
        assertEquals("Please select a rating!!", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        ((RatingBar) popup.findViewById(R.id.ratingBar)).setRating(4);
        // With text and 4 stars, the popup closes and the review is added.
        ok.performClick();
        assertFalse(popup.isShowing());
        toast("Review added successfully");
    }

    @Test
    public void reviewsAndTheirAverage() {
        EbookDetailActivity a = detail(book("2", "7002"));
        // The reviews page receives the book name as an extra.
        a.findViewById(R.id.btnSeeReview).performClick();
        Intent intent = next(a);
        assertEquals("Quantitative Aptitude Basics", intent.getStringExtra("book_name"));
        SeeReviewActivity reviews = Robolectric.buildActivity(SeeReviewActivity.class, intent).setup().get();
        RecyclerView list = reviews.findViewById(R.id.recyclerViewReviewList);
        TestSupport.waitFor(() -> count(list) == 2);
        // Lays out the list so that child 0 exists, letting the first reviewer's name be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Ravi Kumar", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // The average 3.5 over two users is checked as text and on the rating bar, within 0.01.
        assertEquals("3.5", text(reviews, R.id.tvRatingAverage));
        assertEquals("2", text(reviews, R.id.tvcountUser));
        assertEquals(3.5f, ((RatingBar) reviews.findViewById(R.id.ratingBarAverage)).getRating(), 0.01);
    }

    @Test
    public void demoPdfUnlocksOnPageNine() {
        EbookDetailActivity a = detail(book("1", "7001"));
        a.findViewById(R.id.tvReadBook).performClick();
        ReadBookDemoActivtiy demo = Robolectric.buildActivity(ReadBookDemoActivtiy.class, next(a)).setup().get();
        PDFView pdf = demo.findViewById(R.id.pdfViewDemo);
        // The demo PDF has 10 pages, and jumpTo takes a zero-based index.
        TestSupport.waitFor(() -> pdf.getPageCount() == 10);
        // Index 7 is page eight and starts nothing; index 8, page nine, starts the unlock screen.
        pdf.jumpTo(7);
        assertNull(shadowOf(demo).getNextStartedActivity());
        pdf.jumpTo(8);
        assertEquals(UnlockActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payStartsCheckoutWithTheChosenPass() {
        EbookDetailActivity a = detail(book("1", "7001"));
        a.findViewById(R.id.tvPay).performClick();
        // Checkout starts for a result, so it is read from the for-result queue. Before any
        // choice, pass 1 at 999 is sent.
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CheckoutActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("999", pay.intent.getStringExtra("price"));
        assertEquals("1", pay.intent.getStringExtra("package_id"));

        // radioButton7 picks pass 2 at 599, and the button label changes to match, with two spaces
        // after "Pay".
        a.findViewById(R.id.radioButton7).performClick();
        assertEquals("Pay  ₹599", text(a, R.id.tvPay));
        a.findViewById(R.id.tvPay).performClick();
        pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("599", pay.intent.getStringExtra("price"));
        assertEquals("2", pay.intent.getStringExtra("package_id"));
        // Feeding a cancelled result back to the page must not finish it.
        shadowOf(a).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        assertFalse("an unpaid checkout leaves the page open", a.isFinishing());
    }
}
