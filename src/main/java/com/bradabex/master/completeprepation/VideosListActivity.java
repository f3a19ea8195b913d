/*
 * Lists the videos of one chapter, each marked with the user's subscription state, and lets the
 * user filter them by text. onCreate reads the chapter id and title from the Intent and loads the
 * saved user from preferences with Gson. It also reads three stored strings: playerIdList, used as
 * the URL prefix for the video request, and googleLink and playerId, which are copied into each
 * model. CheckStatus's response sets checkSub and only then calls getVideos. Pull-to-refresh
 * clears the list and calls getVideos again with the same stored values and the checkSub already
 * found, without a new subscription check.
 */
package com.bradabex.master.completeprepation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.completeprepation.adaper.VideosListAdapter;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.models.VideosListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosListActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText tvSearchBook;
    TextView tvToolBarTilte;
    /**
     * sharedPref holds the saved user JSON. sharedPrefData is the separate "okmode" file with the
     * three values used to build video requests.
     */
    SharedPreferences sharedPref, sharedPrefData;
    SwipeRefreshLayout swipeRefreshLayout;
    Intent intent;
    String titleN;
    String chapterId;
    UserModel user;
    GridLayoutManager gridLayoutManager_videos;
    RecyclerView videos_list;
    VideosListAdapter videosListAdapter;
    ArrayList<VideosListModel> videosModelList;
    private DatabaseReference mDatabase;

    /**
     * These are read once in onCreate and reused by every video request, including refreshes.
     * Changes to the stored values take effect only in a new activity.
     */
    String googleLink;
    String playerId;
    String playerIdList;

    /**
     * Flag copied into each VideosListModel: "1" for an active subscription and "0" for any other
     * answer from the check.
     */
    String checkSub="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();

        titleN = intent.getStringExtra("titleN");
        chapterId = intent.getStringExtra("chapterId");

        tvToolBarTilte = toolbar.findViewById(R.id.tvToolBarTilte);
        tvToolBarTilte.setText(titleN);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        videos_list = findViewById(R.id.videos_list);
        tvSearchBook = findViewById(R.id.tvEbookSearch);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videosModelList = new ArrayList<>();
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // A saved user is required. With no stored JSON, Gson returns null, and the getId call
        // below then throws a NullPointerException.
        String userJson = sharedPref.getString(getString(R.string.save_user_key), null);
        this.user = new Gson().fromJson(userJson, UserModel.class);

        gridLayoutManager_videos = new GridLayoutManager(this, 1);
        videos_list.setLayoutManager(gridLayoutManager_videos);

        // All three values default to "" when absent.
        sharedPrefData = getSharedPreferences("okmode", Context.MODE_PRIVATE);
        googleLink = sharedPrefData.getString("googleLink", "");
        playerId = sharedPrefData.getString("playerId", "");
        playerIdList = sharedPrefData.getString("playerIdList", "");

        // Videos load only from inside the subscription response, so checkSub is always set before
        // any model is built. If the check fails, no video request is made, the spinner stops and
        // a message is shown; if its JSON cannot be parsed, the spinner keeps running.
        CheckStatus(this.user.getId());
        // The spinner is turned on directly, because setRefreshing does not fire the refresh
        // listener. getVideos or a failed check turns it off.
        swipeRefreshLayout.setRefreshing(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared first so the refreshed response does not append to the old
                // entries.
                videosModelList.clear();

                getVideos(playerIdList, googleLink, playerId);
                tvSearchBook.setEnabled(true);
                // getVideos only queues the request, so the list has just been cleared when this
                // check runs. The new items are shown through the adapter that the response
                // creates.
                if (!videosModelList.isEmpty()) {
                    videosListAdapter.notifyDataSetChanged();
                }

            }
        });

        // The adapter exists only once a video response has arrived; before that the callbacks do
        // nothing. beforeTextChanged filters by the old text, but afterTextChanged runs last, so
        // the final filter always uses the current text.
        tvSearchBook.addTextChangedListener(new TextWatcher() {

            // filter the video list by the search text

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (videosListAdapter == null) {
                    return;
                }
                // TextUtils.isEmpty is true for both null and zero-length text, so either one is
                // passed on as the empty query "".
                if (TextUtils.isEmpty(s)) {
                    videosListAdapter.getFilter().filter("");
                } else {
                    videosListAdapter.getFilter().filter(s.toString());
                }


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (videosListAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    videosListAdapter.getFilter().filter("");
                } else {
                    videosListAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (videosListAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString())) {
                    videosListAdapter.getFilter().filter("");
                } else {
                    videosListAdapter.getFilter().filter(s.toString());
                }
            }
        });
    }

    // for getting subscription status, then loading the videos

    private void CheckStatus(final String id_user) {
        // Without a network only a toast is shown here. No video request follows, and the spinner
        // started in onCreate keeps running.
        if (LibraryFunctions.isNetworkConnected(this)) {
            final SharedPreferences pernerPrefrence = PreferenceManager.getDefaultSharedPreferences(this);
            RequestQueue queue = LibraryFunctions.requestQueue(this);

            // The user id is sent in the form body through the getParams override below.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/check_subscription_status", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e("login", response);

                    try {
                        JSONObject object = new JSONObject(response);

                        // checkSub becomes "1" only when the top-level status is "true" and
                        // data.status is "active". A top-level status other than "true", or any
                        // other data.status, gives "0". Every branch then loads videos with the
                        // same stored values.
                        if (object.getString("status").equals("true")) {
                            // With a "true" status, "data" must be an object with a "status" key.
                            // Otherwise the exception below skips every getVideos call.
                            JSONObject detail = object.getJSONObject("data");
                            if (object.getString("status").equals("true")) {

                                if (detail.getString("status").equals("active")) {
                                    checkSub ="1";
                                    getVideos(playerIdList, googleLink, playerId);
                                } else {
                                    checkSub ="0";
                                    getVideos(playerIdList, googleLink, playerId);
                                }
                            }

                        } else {
                            checkSub ="0";
                            getVideos(playerIdList, googleLink, playerId);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(VideosListActivity.this, "No available videos ...", Toast.LENGTH_SHORT).show();
                }
            }

            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("user_id", id_user);

                    return params;
                }
            };
            // Uses a 50 s first timeout and one retry, which waits 100 s with the 1.0 multiplier.
            // getVideos uses the same policy.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            queue.add(stringRequest);
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to baseUrl with chapterId appended with no separator, so a prefix P and chapter 12
     * give P12. The parameters shadow the googleLink and playerId fields, and every caller passes
     * those fields. On success it appends one VideosListModel per "videos" entry, with an empty
     * second field, and builds a new adapter over the list.
     */
    public void getVideos(String baseUrl, String googleLink, String playerId) {
        if (LibraryFunctions.isNetworkConnected(this)) {
            RequestQueue queue = LibraryFunctions.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, baseUrl + chapterId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The spinner stops on any delivered response, before parsing, and on a failed
                    // request.
                    swipeRefreshLayout.setRefreshing(false);
                    Log.d("ebook_compl", response);

                    try {
                        JSONObject object = new JSONObject(response);
                        // A "true" status with an empty array still installs an adapter of size 0
                        // and hides search. Any other status hides search without installing an
                        // adapter, so on a first load the search callbacks keep doing nothing.
                        if (object.getString("status").equals("true")) {

                            JSONArray videos = object.getJSONArray("videos");
                            if (videos.length() > 0) {
                                for (int i = 0; i < videos.length(); i++) {
                                    JSONObject detail = videos.getJSONObject(i);

                                    // A missing key in any entry throws. Entries already added
                                    // stay in the list, but no new adapter is set.
                                    videosModelList.add(
                                            new VideosListModel(
                                                    detail.getString("id"),
                                                    "",
                                                    detail.getString("title"),
                                                    detail.getString("youtube_video_id"),
                                                    detail.getString("pricing"),
                                                    detail.getString("modified"),
                                                    googleLink,
                                                    playerId,
                                                    checkSub
                                            )
                                    );
                                }
                            }else {
                                tvSearchBook.setVisibility(View.GONE);
                                Toast.makeText(VideosListActivity.this, "no videos here for this chapter..", Toast.LENGTH_SHORT).show();
                            }

                            // Each successful response replaces the adapter instead of notifying
                            // the old one. The search callbacks read the field on every call, so
                            // they always filter the latest adapter.
                            videosListAdapter = new VideosListAdapter(VideosListActivity.this, videosModelList, videosModelList.size());
                            videos_list.setAdapter(videosListAdapter);

                        } else {
                            tvSearchBook.setVisibility(View.GONE);
                            Toast.makeText(VideosListActivity.this, "No available videos ...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(VideosListActivity.this, "No available videos ...", Toast.LENGTH_SHORT).show();
                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            queue.add(stringRequest);

        } else {
            // With no network the spinner is stopped here, and this is the only path in getVideos
            // that queues no request.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }


}
