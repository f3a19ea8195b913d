/*
 * Drives the daily news screen under Robolectric. It waits for the list to get an adapter, lays
 * the list out so its first row exists, taps that row's image, and checks that the started intent
 * names the details screen. The same intent then builds the details screen. Once the details
 * screen loads, its title must match the tapped row's title and its description must not be empty.
 */
package com.bradabex.master.dailynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyNewsActivityTest {

    @Test
    public void listsTheNewsAndOpensOne() {
        // Its result is discarded; the call comes before the first activity is built.
        TestSupport.context();
        DailyNewsActivity activity = Robolectric.buildActivity(DailyNewsActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        RecyclerView list = activity.findViewById(R.id.rdailynews);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The row title is read before the tap so it can be compared with the details screen's
        // title at the end.
        TextView title = list.getChildAt(0).findViewById(R.id.tvMaintitle);
        list.getChildAt(0).findViewById(R.id.ivDailyNews).performClick();
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DailyNewsDetailsActivity.class.getName(), next.getComponent().getClassName());

        DailyNewsDetailsActivity details = Robolectric.buildActivity(DailyNewsDetailsActivity.class, next).setup().get();
        TextView detailTitle = details.findViewById(R.id.tvDailyTitle);
        // The details screen fills its title asynchronously, so the test polls for non-empty text
        // instead of reading it at once.
        TestSupport.waitFor(() -> detailTitle.getText().length() > 0);
        assertEquals(title.getText().toString(), detailTitle.getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tvDailyDescription)).getText().length() > 0);
    }
}
