/*
 * Shows the chapters of one book once the user's subscription status is known. onCreate reads the
 * book id and title from the intent, loads the saved user from preferences, and calls CheckStatus.
 * That response sets checkSub to "1" or "0" and only then calls get_chapters. get_chapters appends
 * the chapters and builds ChapterVideoAdapter with that flag. Both requests go through the shared
 * queue. With no connection only a toast appears; a request error or an unparsable response is
 * only logged, and the list stays empty.
 */
package com.bradabex.master.completeprepation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.completeprepation.adaper.ChapterVideoAdapter;
import com.bradabex.master.models.EBookChapterModalList;
import com.bradabex.master.models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the chapters of the book in the "book_id" extra, each with its videos and quiz. The
 * chapters load after the subscription check, which sets checkSub ("1" when active).
 */
public class ChpterwiseVideosActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView tvToolBarTilte;
    RecyclerView chapter_list;
    /**
     * Chapters, appended in response order; the adapter is built on this same list.
     */
    ArrayList<EBookChapterModalList> eBookChapterModalLists;
    Intent intent;
    String book_id, book_title;
    UserModel user;
    /**
     * Empty until the status response arrives. It is "1" for an active subscription and "0"
     * otherwise, and it is handed to ChapterVideoAdapter.
     */
    String checkSub = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chpterwise_videos);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();

        book_id = intent.getStringExtra("book_id");
        book_title = intent.getStringExtra("book_title");

        tvToolBarTilte = toolbar.findViewById(R.id.tvToolBarTilte);
        tvToolBarTilte.setText(book_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chapter_list = findViewById(R.id.chapter_list);
        chapter_list.setLayoutManager(new GridLayoutManager(this, 1));
        eBookChapterModalLists = new ArrayList<>();

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Expects the user JSON saved under save_user_key at sign-in; its id is what CheckStatus
        // sends as user_id.
        user = new Gson().fromJson(sharedPref.getString(getString(R.string.save_user_key), null), UserModel.class);

        // Chapters are not requested here but from the status response, so checkSub is always
        // decided before the adapter is built.
        CheckStatus(user.getId());
    }

    private void CheckStatus(final String id_user) {
        if (LibraryFunctions.isNetworkConnected(this)) {
            RequestQueue queue = LibraryFunctions.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/check_subscription_status", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("login", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // Active only when both the outer status is "true" and data.status is
                        // "active". For example, {"status":"true","data":{"status":"expired"}}
                        // gives "0". If "status" or "data" is missing, JSONException skips
                        // get_chapters entirely.
                        if (object.getString("status").equals("true") && object.getJSONObject("data").getString("status").equals("active")) {
                            checkSub = "1";
                        } else {
                            checkSub = "0";
                        }
                        // Called only after checkSub is assigned, so the adapter gets the final
                        // value.
                        get_chapters();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("user_id", id_user);
                    return params;
                }
            };
            // Waits 50000 ms and retries once; a backoff multiplier of 1.0 keeps the same timeout
            // for the retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            queue.add(stringRequest);
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void get_chapters() {
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        // The book id is appended to the URL path; this request sends no body parameters.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://ebook.books-host.example/Frontend_controller/get_book_chapter/" + book_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            // A chapter missing any of the five keys throws, so no adapter is set
                            // and even the rows already parsed are not shown.
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject obj = jsonArray.getJSONObject(x);
                                eBookChapterModalLists.add(new EBookChapterModalList(obj.getString("id"), obj.getString("title"),
                                        obj.getString("start_page"), obj.getString("end_page"), obj.getString("demo_pages")));
                            }
                            // The adapter is set once, after every row is added, with the
                            // subscription flag decided earlier.
                            chapter_list.setAdapter(new ChapterVideoAdapter(ChpterwiseVideosActivity.this, eBookChapterModalLists, checkSub));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // No retry policy is set here, so Volley's defaults apply.
        queue.add(request);
    }
}
