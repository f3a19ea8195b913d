package com.bradabex.master;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.home.LauncherActivity;
import com.bradabex.master.models.UserModel;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * Starts the replacement server once per JVM, signs a user in through the launcher, and waits
 * for the app's network answers on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        ReplacementServer.start();
        // Picasso's provider, which its library manifest brings to an app; Robolectric starts none
        Robolectric.setupContentProvider(PicassoProvider.class);
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Signs in through the app's start: fills the launcher's form, clicks, and waits until the
     * launcher has saved the user and the settings and opened the home.
     */
    public static UserModel signIn(String email) throws Exception {
        Context context = context();
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        prefs.edit().remove(context.getString(R.string.save_user_key)).commit();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.etEmail)).setText(email);
        ((EditText) launcher.findViewById(R.id.etName)).setText("Tester");
        launcher.findViewById(R.id.btnSignIn).performClick();
        waitFor(launcher::isFinishing);
        shadowOf(launcher).getNextStartedActivity(); // the home it opened
        return new Gson().fromJson(prefs.getString(context.getString(R.string.save_user_key), null), UserModel.class);
    }

    /** True once a request of the app's queue whose URL contains urlPart has finished, answered or failed. */
    public static BooleanSupplier finished(String urlPart) {
        boolean[] done = {false};
        LibraryFunctions.requestQueue(context()).addRequestFinishedListener(r -> done[0] |= r.getUrl().contains(urlPart));
        return () -> done[0];
    }

    /** A finger down and up in the middle of the view, as a user's tap reaches it. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Lays the list out and returns the row view at position. */
    public static View row(RecyclerView list, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    /** Rows of the list, or -1 before it has an adapter. */
    public static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** What an action starts, also when it starts it after a server answer. */
    public static Intent startedBy(Activity activity, Runnable action) {
        shadowOf(activity).clearNextStartedActivities();
        action.run();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
