/*
 * Fetches a JSON object for one video through a shared Volley queue and passes either the parsed
 * object or an error string to a callback. It also turns raw view counts into short labels such as
 * "1.5K" or "2.3M". Both helpers are static and keep no state between calls.
 */
package com.bradabex.master.completeprepation.adaper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradabex.master.common.LibraryFunctions;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Stateless helper; both methods are static and can be called from any screen.
 */
public class YouTubeAPI {
    /**
     * For each request, Volley calls exactly one of these two methods, on success or on failure.
     */
    public interface VolleyCallback {
        void onSuccess(JSONObject result);

        void onError(String message);
    }

    /**
     * videoId is appended to kBaseUrl as-is, so the base must already end where the id belongs.
     * Requests go through the app's one queue. Volley delivers both callbacks on the main thread.
     */
    public static void getVideoDetails(Context context,String kBaseUrl,String videoId, final VolleyCallback callback) {
        RequestQueue requestQueue = LibraryFunctions.requestQueue(context);

        // Construct the request URL
        String url = kBaseUrl + videoId;

        // The null body with GET means no JSON is sent; a response that does not parse as a JSON
        // object comes back through the error listener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only error.toString() reaches the caller, giving the error class and
                        // message but no status code.
                        callback.onError(error.toString());
                    }
                });

        // The request runs in the background and the method returns at once; the result arrives
        // later through the callback.
        requestQueue.add(request);
    }

    public static String formatViewCount(int viewCount) {
        String formattedViewCount;

        // Counts below 1000, including any negative value, are shown as plain digits.
        if (viewCount < 1000) {
            formattedViewCount = String.valueOf(viewCount);
        } else if (viewCount < 1000000) {
            // 1500 becomes 1.5, shown as "1.5K"; 2000 becomes 2.0, and "#.#" drops the zero,
            // giving "2K".
            DecimalFormat decimalFormat = new DecimalFormat("#.#K");
            formattedViewCount = decimalFormat.format(viewCount / 1000.0);
        } else {
            // 2,345,678 becomes "2.3M". DecimalFormat rounds half-even, so 999,999 falls in the
            // branch above and gives "1000K", not "1M".
            DecimalFormat decimalFormat = new DecimalFormat("#.#M");
            formattedViewCount = decimalFormat.format(viewCount / 1000000.0);
        }

        return formattedViewCount;
    }


}
