/*
 * Tests the purchase flow from UnlockActivity, which lists packages as buttons in lPackages, to
 * CheckoutActivity, which it starts for a result with the chosen price and package id. Checkout is
 * built from the intent unlock started, its pay button pressed, and its result code handed back to
 * unlock through receiveResult, since Robolectric does not route results between activities by
 * itself. BillingStandIn.setPaidForTests decides whether paying succeeds; it is turned off again
 * in a finally block so it cannot reach later tests.
 */
package com.bradabex.master.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.home.HomeActivity;
import com.bradabex.master.stubs.BillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Waits until all three package buttons are added, so callers can index them 0 to 2.
     */
    private static UnlockActivity unlock(Intent intent) {
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, intent).setup().get();
        LinearLayout packages = unlock.findViewById(R.id.lPackages);
        TestSupport.waitFor(() -> packages.getChildCount() == 3);
        return unlock;
    }

    /** Taps a package and pays it; returns the checkout screen. */
    private static CheckoutActivity pay(UnlockActivity unlock, int index) {
        ((LinearLayout) unlock.findViewById(R.id.lPackages)).getChildAt(index).performClick();
        // Packages are bought through startActivityForResult; the recorded request supplies both
        // the checkout intent and the intent to reply to.
        ShadowActivity.IntentForResult forResult = shadowOf(unlock).getNextStartedActivityForResult();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, forResult.intent).setup().get();
        checkout.findViewById(R.id.btnPay).performClick();
        // The checkout's own result code is passed back, so unlock reacts exactly as it would to a
        // real reply.
        shadowOf(unlock).receiveResult(forResult.intent, shadowOf(checkout).getResultCode(), null);
        return checkout;
    }

    @Test
    public void mySubscriptionShowsNoPackageAndPurchaseEndsUnpaid() throws Exception {
        TestSupport.signIn("purchase@mail.example");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnMyPackages).performClick();
        // Lets work posted by the tap run before the wait, so the empty-packages view has a chance
        // to be shown.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> home.findViewById(R.id.noPackages).isShown());
        assertFalse(home.findViewById(R.id.lyespakage).isShown());

        home.findViewById(R.id.btn_purchase_package).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), started.getComponent().getClassName());
        UnlockActivity unlock = unlock(started);
        LinearLayout packages = unlock.findViewById(R.id.lPackages);
        // Packages are listed with the 12-month pass first and the 3-month pass last; the middle
        // one, tapped next, costs 599 with package id "2".
        assertEquals("12 Month Pass  ₹999", ((Button) packages.getChildAt(0)).getText().toString());
        assertEquals("3 Month Pass  ₹349", ((Button) packages.getChildAt(2)).getText().toString());

        packages.getChildAt(1).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(unlock).getNextStartedActivityForResult();
        assertEquals(UnlockActivity.TXN_REQUEST, forResult.requestCode);
        assertEquals("599", forResult.intent.getStringExtra("price"));
        assertEquals("2", forResult.intent.getStringExtra("package_id"));
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, forResult.intent).setup().get();
        assertEquals("₹599", ((TextView) checkout.findViewById(R.id.tvCheckoutPrice)).getText().toString());
        checkout.findViewById(R.id.btnPay).performClick();
        // Without the paid flag, paying ends with a toast, RESULT_CANCELED and a finishing
        // checkout.
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        assertTrue(checkout.isFinishing());
        shadowOf(unlock).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        // A canceled result keeps unlock open so the user can pick another package.
        assertFalse(unlock.isFinishing());
    }

    @Test
    public void aLockedTestShowsItsPriceAndOnlyATestsOwnCallMakesCheckoutPaid() {
        // For a single locked test the extras give its id, name and price; the label joins name
        // and price with two spaces.
        Intent intent = new Intent(TestSupport.context(), UnlockActivity.class)
                .putExtra("id", "7").putExtra("test_name", "Mock 7").putExtra("price", "49");
        UnlockActivity unlock = unlock(intent);
        assertEquals("Mock 7  ₹49", ((TextView) unlock.findViewById(R.id.tvLocked)).getText().toString());

        // With the paid flag set, checkout returns RESULT_OK and unlock finishes on receiving it.
        BillingStandIn.setPaidForTests(true);
        try {
            CheckoutActivity checkout = pay(unlock, 0);
            assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
            assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
            assertTrue(unlock.isFinishing());
        } finally {
            BillingStandIn.setPaidForTests(false);
        }
        // The flag is off again here, so a fresh unlock screen for the same test gets a canceled
        // checkout and stays open.
        UnlockActivity again = unlock(intent);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay(again, 0)).getResultCode());
        assertFalse(again.isFinishing());
    }
}
