/*
 * Lists the reviews of one item, identified by the application_id extra, together with their
 * average rating and count. onCreate fills the header and sets up a single-column list, then
 * getReviewList posts to the reviews endpoint through the Volley queue from LibraryFunctions. When
 * the response's message is "record found", each entry in data becomes a SeeReviewModel and its
 * rating is added to a running sum. The average, count and adapter are set once all entries are
 * read. Any other message shows the no-review label instead.
 */
package com.bradabex.master.ebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.R;
import com.bradabex.master.ebook.adapter.SeeReviewAdapter;
import com.bradabex.master.models.SeeReviewModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeReviewActivity extends AppCompatActivity {

    Intent intent;
    String application_id,book_name;
    TextView tvRatingAverage,tvNoReview,tvcountUser,tvProfileName;
    RatingBar ratingBarAverage;
    RecyclerView recyclerViewReviewList;
    ArrayList<SeeReviewModel> seeReviewModelsList;
    GridLayoutManager reviewLayoutManager;
    /**
     * Running totals filled by the response handler. Both start at zero and are never reset, so
     * they cover the single load started in onCreate.
     */
    double ratingSum = 0.0,avg = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_review);
        intent=getIntent();
        application_id=intent.getStringExtra("application_id");
        book_name=intent.getStringExtra("book_name");

        tvNoReview=findViewById(R.id.tvNoReview);
        tvcountUser=findViewById(R.id.tvcountUser);
        tvRatingAverage=findViewById(R.id.tvRatingAverage);
        ratingBarAverage=findViewById(R.id.ratingBarAverage);
        tvProfileName=findViewById(R.id.tvProfileName);

        tvProfileName.setText(book_name);

        recyclerViewReviewList=findViewById(R.id.recyclerViewReviewList);

        seeReviewModelsList=new ArrayList<SeeReviewModel>();
        // A span count of 1 makes the grid a plain one-column list.
        reviewLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerViewReviewList.setLayoutManager(reviewLayoutManager);

        getReviewList(application_id);

    }

    private void getReviewList(final String application_id) {

        RequestQueue MyRequestQueue = LibraryFunctions.requestQueue(getApplicationContext());
        // application_id is sent in the query string even though the request uses POST.
        final String MyUrl="https://publisher.example/master/api/MasterController/get_reviews?application_id="+application_id;

        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, MyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getString("message").equals("record found")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {

                            final JSONObject reviewObject = jsonArray.getJSONObject(j);

                            seeReviewModelsList.add(new SeeReviewModel(reviewObject.getString("id"), reviewObject.getString("review"), reviewObject.getString("rating"), reviewObject.getString("created"), reviewObject.getString("modified"),reviewObject.getString("user_name"),reviewObject.getString("user_email")));
                            ratingSum = ratingSum + Double.valueOf(reviewObject.getString("rating"));
                            // The average is recomputed after every entry; after ratings 4 and 5
                            // it is 9 / 2 = 4.5. Only the final value is displayed.
                            avg = ratingSum / (double) seeReviewModelsList.size();

                        }

                        // The label is formatted with the default locale, so its decimal separator
                        // follows the device settings.
                        tvRatingAverage.setText(String.valueOf(String.format("%.1f", avg)));
                        // Formatting with Locale.US gives Float.valueOf a dot decimal to parse;
                        // 4.333 becomes "4.3" and then 4.3f.
                        ratingBarAverage.setRating(Float.valueOf(String.format(Locale.US, "%.1f", avg)));
                        tvcountUser.setText(String.valueOf(seeReviewModelsList.size()));
                        recyclerViewReviewList.setAdapter(new SeeReviewAdapter(getApplicationContext(),seeReviewModelsList,seeReviewModelsList.size()));
                    }else {
                        tvNoReview.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    // If a field is missing or malformed, the loop stops. Reviews added before it
                    // stay in the list, but the totals, count and adapter are not set.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors only log and show a brief toast, and the no-review
                // label stays hidden.
                volleyError.printStackTrace();
                Toast.makeText(SeeReviewActivity.this, "@@#", Toast.LENGTH_SHORT).show();
            }
        });

        // 50000 ms is the initial timeout; the default retry count and backoff multiplier apply on
        // top of it.
        int socketTimeout = 50000;// 50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        MyStringRequest.setRetryPolicy(policy);

        MyRequestQueue.add(MyStringRequest);

    }


}
