/*
 * Shows a one-column list of daily news items fetched from a remote endpoint. onCreate sets up the
 * toolbar with a back arrow that closes the screen and gives the RecyclerView a one-column grid,
 * then calls getDailyNews once. getDailyNews posts a Volley request and parses the reply's data
 * array into DailyNewsModel entries, appending them to the dailyNewsModelArrayList field. Only
 * after that does it attach an UpComingExamAdapter over the list. A reply whose status is not
 * true, or a failed request, shows a toast instead.
 */
package com.bradabex.master.dailynews;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.R;
import com.bradabex.master.home.adapters.UpComingExamAdapter;
import com.bradabex.master.models.DailyNewsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyNewsActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView rdailynews;
    GridLayoutManager dailyNewsGrid;
    /**
     * Created in onCreate before the request is sent, so the response callback never finds it
     * null.
     */
    ArrayList<DailyNewsModel> dailyNewsModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_news);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Daily News");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the toolbar's navigation arrow finishes the activity, which returns to whatever
        // started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rdailynews = findViewById(R.id.rdailynews);

        dailyNewsModelArrayList = new ArrayList<>();
        // Span count 1 lays the grid out one item per row, like a vertical list.
        dailyNewsGrid = new GridLayoutManager(getApplicationContext(), 1);
        rdailynews.setLayoutManager(dailyNewsGrid);
        getDailyNews();
    }

    private void getDailyNews() {
        RequestQueue requestQueue = LibraryFunctions.requestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/QuizController/dailynews", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ebook", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getString turns the status value into text, so this passes for a JSON
                    // boolean true or the string "true". Any other value goes to the toast branch,
                    // and a missing status key throws into the catch below.
                    if (jsonObject.getString("status").equals("true")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // Each field is read with getString. An item lacking any of these keys
                            // throws JSONException and ends the loop, and the adapter below is
                            // then never set, so the screen stays empty.
                            dailyNewsModelArrayList.add(new DailyNewsModel(jsonObject1.getString("id"),
                                    jsonObject1.getString("title"),
                                    jsonObject1.getString("description"),
                                    jsonObject1.getString("ImagePath"),
                                    jsonObject1.getString("ShortDescription")));
                        }
                        // The adapter is created only after the whole array has been read, with
                        // the "nohome" mode string and the final list size as its count.
                        rdailynews.setAdapter(new UpComingExamAdapter(getApplicationContext(), dailyNewsModelArrayList, "nohome", dailyNewsModelArrayList.size()));
                    } else {
                        Toast.makeText(getApplicationContext(), "No available daily news", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), "No available daily news", Toast.LENGTH_SHORT).show();
            }
        });
        // The initial timeout is 50000 ms with one retry and a backoff multiplier of 1.0. The
        // retry therefore waits 50000 + 50000 × 1.0 = 100000 ms, so an unanswered request can run
        // about 150 seconds before the error toast appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
