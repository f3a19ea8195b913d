/*
 * Static helpers. One Volley request queue is shared app-wide and keyed to the application
 * context. A second helper checks for a connected network, and a third opens a link from a view.
 * The queue is created lazily under the class lock and rebuilt only when the application context
 * differs from the one it was built with.
 */
package com.bradabex.master.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Helpers shared by the screens.
 */
public class LibraryFunctions {

    private static RequestQueue requestQueue;
    /**
     * The context the current queue was built with, compared by identity to decide whether the
     * queue can be reused.
     */
    private static Context queueContext;

    /**
     * The app's one request queue, so that no screen or call leaves dispatcher threads behind.
     */
    public static synchronized RequestQueue requestQueue(Context context) {
        // The application context outlives any activity, so the queue never holds on to a screen.
        Context app = context.getApplicationContext();
        // On the first call, or when the application context has changed, any old queue is stopped
        // before a new one replaces it.
        if (requestQueue == null || queueContext != app) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return requestQueue;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both leave info null, and that gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens a link (a banner's) in the browser.
     */
    public static boolean onClickCompany(View view, String link) {
        // Returns false without starting anything when there is no link, so the caller can react;
        // returns true once the viewer is launched.
        if (link == null || link.isEmpty()) {
            return false;
        }
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return true;
    }
}
