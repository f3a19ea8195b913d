package com.bradabex.master.dailynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.bradabex.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyNewsActivityTest {

    @Test
    public void opensWithItsToolbar() {
        DailyNewsActivity activity = Robolectric.buildActivity(DailyNewsActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertEquals("Daily News", toolbar.getTitle().toString());
    }
}
