/*
 * Static wrappers around calls that need newer platform levels. permissionStatus forwards to the
 * activity's own checkSelfPermission. nextClusterForwardId reads the player view's next forward
 * cluster id, which requires API 26.
 */
package com.bradabex.master.ebook;

import android.annotation.SuppressLint;

import androidx.annotation.RequiresApi;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/** Wrappers for calls to APIs newer than the minimum SDK. */
public final class ApiHelper {
    private ApiHelper() {}

    @SuppressLint("InlinedApi")
    public static int permissionStatus(EbookDetailActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    @RequiresApi(26)
    public static int nextClusterForwardId(YouTubePlayerView youTubePlayerView) {
        return youTubePlayerView.getNextClusterForwardId();
    }
}
