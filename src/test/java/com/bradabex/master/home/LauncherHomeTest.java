/*
 * Drives the sign-in screen and the home screen against the stub server, then checks what they
 * store and which screens they open. The first test signs in through the form and checks the saved
 * user JSON and the "okmode" settings. It then builds the home from the intent the launcher
 * started and clicks each section in turn. The second test makes the subscription lookup fail only
 * after My Tests has replaced My Packages; it has no assertions, so it passes if that late failure
 * throws nothing. The third test checks a refused sign-in and a launch with a user already saved.
 */
package com.bradabex.master.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.completeprepation.CompletePrepationExamActivity;
import com.bradabex.master.dailynews.DailyNewsActivity;
import com.bradabex.master.dailynews.DailyNewsDetailsActivity;
import com.bradabex.master.dailyquiz.DailyQuizActivity;
import com.bradabex.master.ebook.EbookActivity;
import com.bradabex.master.masterevooktestquiz.MasterEbookTestQuizwithSubCatActivity;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.refrralcode.ReferralCodeActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherHomeTest {

    /**
     * The private preferences file named by preference_file_key, where the signed-in user is kept
     * as JSON under save_user_key.
     */
    private static SharedPreferences userPrefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call takes one
     * intent and the next call sees the one after it; if nothing was started, the null intent
     * fails on getComponent.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Asserts the adapter's item count first; the 100 ms of main-looper time then lets the
     * RecyclerView lay out its rows, so findViewHolderForAdapterPosition returns a holder instead
     * of null.
     */
    private static RecyclerView list(Activity activity, int id, int expectedItems) {
        RecyclerView list = activity.findViewById(id);
        assertEquals(expectedItems, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /**
     * With viewId 0 the row's root view itself is returned, which the category list needs because
     * its whole row is the click target.
     */
    private static View firstItem(RecyclerView list, int viewId) {
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        return viewId == 0 ? item : item.findViewById(viewId);
    }

    @Test
    public void launcherSignsInSavesSettingsAndHomeOpensEverySection() {
        Context context = TestSupport.context();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.etEmail)).setText("home@mail.example");
        ((EditText) launcher.findViewById(R.id.etName)).setText("Home Four");
        launcher.findViewById(R.id.btnSignIn).performClick();
        // Sign-in runs through the network queue, so the launcher finishing is the signal that the
        // answer arrived and the home was started.
        TestSupport.waitFor(launcher::isFinishing);

        // The saved user is read back with Gson from the same key the app writes; a missing value
        // would leave user null and fail on the next line.
        UserModel user = new Gson().fromJson(userPrefs(context).getString(context.getString(R.string.save_user_key), null), UserModel.class);
        assertEquals("home@mail.example", user.getEmail());
        // The id and token come from the server's answer, not from the form, so non-empty values
        // show the answer was stored.
        assertFalse(user.getId().isEmpty() || user.getToken().isEmpty());
        SharedPreferences okmode = context.getSharedPreferences("okmode", Context.MODE_PRIVATE);
        assertEquals("https://ebook.publisher.example/Frontend_controller/book_pdf?book_id=", okmode.getString("yct_contact", ""));
        assertEquals("https://ebook.publisher.example/Frontend_controller/page_image?book_id=", okmode.getString("thumnails", ""));
        assertEquals("https://publisher.example/master/api/comp-prep-video-list/", okmode.getString("playerIdList", ""));
        assertEquals("https://publisher.example/video/", okmode.getString("googleLink", ""));
        assertEquals("https://www.youtube.com/watch?v=", okmode.getString("playerId", ""));
        assertEquals("1", okmode.getString("isSession", ""));

        // The home is built from the launcher's own intent, which next() also checks is aimed at
        // HomeActivity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next(launcher, HomeActivity.class)).setup().get();
        int[] lists = {R.id.home_banner_list, R.id.upcoming_exam_list, R.id.daily_news_list, R.id.comp_prep_list, R.id.ebook_category_list};
        // Each of the five lists gets an adapter only once its data has loaded, so the clicks
        // below wait until all five are non-null.
        TestSupport.waitFor(() -> {
            for (int id : lists) {
                if (((RecyclerView) home.findViewById(id)).getAdapter() == null) {
                    return false;
                }
            }
            return true;
        });

        // a banner opens its link
        firstItem(list(home, R.id.home_banner_list, 2), R.id.ivBannnerHome).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://books.publisher.example/offers/1", link.getDataString());

        // The exam row passes both its category and subcategory ids, and "test" selects which
        // fragment the quiz screen shows.
        firstItem(list(home, R.id.upcoming_exam_list, 2), R.id.cardCategory).performClick();
        Intent exam = next(home, MasterEbookTestQuizwithSubCatActivity.class);
        assertEquals("1", exam.getStringExtra("catId"));
        assertEquals("Bank PO 2025", exam.getStringExtra("catName"));
        assertEquals("11", exam.getStringExtra("subcat_id"));
        assertEquals("test", exam.getStringExtra("showFragment"));

        firstItem(list(home, R.id.daily_news_list, 2), R.id.ivDailyNews).performClick();
        assertEquals("1", next(home, DailyNewsDetailsActivity.class).getStringExtra("id"));

        firstItem(list(home, R.id.comp_prep_list, 2), R.id.ebook_img).performClick();
        assertEquals("1", next(home, CompletePrepationExamActivity.class).getStringExtra("examId"));

        firstItem(list(home, R.id.ebook_category_list, 3), 0).performClick();
        Intent category = next(home, CategoryFilterWiseActivity.class);
        assertEquals("1", category.getStringExtra("catId"));
        assertEquals("Banking", category.getStringExtra("catName"));

        // see all: every exam, one per row
        home.findViewById(R.id.btnSeeAllExams).performClick();
        // Going by the test's comment, See all shows every exam one per row, so the second child
        // must sit below the first rather than beside it.
        RecyclerView allExams = list(home, R.id.comp_prep_list, 2);
        assertTrue(allExams.getChildAt(1).getTop() > allExams.getChildAt(0).getTop());

        home.findViewById(R.id.btnAllEbooks).performClick();
        assertEquals("eBook", next(home, EbookActivity.class).getStringExtra("type"));
        home.findViewById(R.id.btnTrendingEbooks).performClick();
        assertEquals("trending", next(home, EbookActivity.class).getStringExtra("type"));
        home.findViewById(R.id.btnDailyNews).performClick();
        next(home, DailyNewsActivity.class);
        home.findViewById(R.id.btnDailyQuiz).performClick();
        next(home, DailyQuizActivity.class);

        home.findViewById(R.id.btnMyTests).performClick();
        // Idling runs the pending fragment work so the My Tests pager and its two-tab adapter
        // exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager tabs = home.findViewById(R.id.view_pager_my_tests);
        assertEquals(2, tabs.getAdapter().getCount());

        // the referral screen opens
        home.findViewById(R.id.btnReferral).performClick();
        ReferralCodeActivity referral = Robolectric.buildActivity(ReferralCodeActivity.class, next(home, ReferralCodeActivity.class)).setup().get();
        referral.findViewById(R.id.btnRefer).performClick();
        // The referral button starts a chooser, and the share intent it wraps is read from
        // EXTRA_INTENT; its text ends with the signed-in user's id as the referrer.
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=" + user.getId(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSubscriptionLookupFailingAfterMyPackagesWasLeftIsDropped() throws Exception {
        TestSupport.signIn("packages-left@mail.example");
        RequestQueue queue = LibraryFunctions.requestQueue(TestSupport.context());
        // Taken before the request is sent; waitFor(answered) later blocks until TestSupport
        // reports check_subscription_status as finished.
        BooleanSupplier answered = TestSupport.finished("check_subscription_status");
        // The stub now answers this path with status 500; the finally block calls it again with 0
        // even when a step throws.
        ReplacementServer.failPath("/master/api/MasterController/check_subscription_status", 500);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            queue.stop(); // a slow network: the failure comes once My Tests has replaced My Packages
            home.findViewById(R.id.btnMyPackages).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(R.id.btnMyTests).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Restarting the queue lets the held lookup run and fail while My Tests is showing.
            queue.start();
            TestSupport.waitFor(answered);
        } finally {
            ReplacementServer.failPath("/master/api/MasterController/check_subscription_status", 0);
        }
    }

    @Test
    public void launcherShowsTheServersRefusalAndSkipsTheFormForASavedUser() {
        Context context = TestSupport.context();
        LauncherActivity refused = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Both fields are left empty, and the refusal arrives as a toast after the round trip,
        // hence the wait on the toast text.
        refused.findViewById(R.id.btnSignIn).performClick();
        TestSupport.waitFor(() -> "Enter your email".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        // A refused sign-in must not store a user or finish the launcher.
        assertNull(userPrefs(context).getString(context.getString(R.string.save_user_key), null));

        // commit writes synchronously, so the minimal user JSON is in place before the next
        // launcher reads it during setup.
        userPrefs(context).edit().putString(context.getString(R.string.save_user_key), "{\"id\":\"1\",\"token\":\"t\"}").commit();
        LauncherActivity saved = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With a saved user the launcher finishes on its own and starts the home without any
        // click.
        TestSupport.waitFor(saved::isFinishing);
        assertNotNull(next(saved, HomeActivity.class));
        assertEquals("1", context.getSharedPreferences("okmode", Context.MODE_PRIVATE).getString("isSession", ""));
    }
}
