/*
 * Lists daily quizzes from a remote endpoint, with pull-to-refresh and a text box that filters the
 * list. onCreate wires the toolbar, a one-column grid for the quiz list and a horizontal layout
 * for a second RecyclerView, then loads through getQuizzes; swiping repeats that load. getQuizzes
 * clears the shared quizModelList and posts a Volley request. On a "successfull" message it
 * refills the list and installs a new DailyQuizAdapter. The search box forwards its text to that
 * adapter's filter and does nothing until the first successful load has created the adapter.
 */
package com.bradabex.master.dailyquiz;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.dailyquiz.adapter.DailyQuizAdapter;
import com.bradabex.master.ebook.adapter.CategoryTypeListAdapter;
import com.bradabex.master.models.QuizModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyQuizActivity extends AppCompatActivity {

    RecyclerView quiz_list;
    Toolbar toolbar;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays null until the first successful response, which is why the search watcher checks it
     * first.
     */
    DailyQuizAdapter quizAdapter;
    /**
     * One list object is shared by every load: getQuizzes clears it, and the response callback
     * refills it.
     */
    ArrayList<QuizModel> quizModelList;
    RecyclerView recyclerViewCat;
    private EditText etQuizSearch;
    GridLayoutManager gridLayoutManager;
    private CategoryTypeListAdapter categoryTypeListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz);

        quizModelList = new ArrayList<>();
        etQuizSearch = findViewById(R.id.etQuizSearch);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.daily_quiz));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        quiz_list = findViewById(R.id.quizzes_list);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        recyclerViewCat = findViewById(R.id.recyclerViewCat);
        // Span count 1 gives one quiz per row.
        gridLayoutManager = new GridLayoutManager(DailyQuizActivity.this, 1);
        quiz_list.setLayoutManager(gridLayoutManager);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewCat.setLayoutManager(horizontalLayoutManager);
        getQuizzes();

        // Each pull runs getQuizzes again, and its callbacks turn the refresh spinner off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getQuizzes();
            }
        });
        // All three callbacks apply the same rule: empty text filters with "" and any other text
        // is passed on as typed. beforeTextChanged receives the text from before the edit, while
        // onTextChanged and afterTextChanged receive the edited text.
        etQuizSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The adapter only exists once the quiz list has loaded
                if (quizAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    quizAdapter.getFilter().filter("");
                } else {
                    quizAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (quizAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    quizAdapter.getFilter().filter("");
                } else {
                    quizAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (quizAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(editable.toString())) {
                    quizAdapter.getFilter().filter("");
                } else {
                    quizAdapter.getFilter().filter(editable.toString());
                }
            }
        });
    }

    private void getQuizzes() {
        if (LibraryFunctions.isNetworkConnected(DailyQuizActivity.this)) {
            // The spinner is switched on here because getQuizzes also runs from onCreate, not only
            // from a pull.
            swipeRefreshLayout.setRefreshing(true);
            // Clearing before the request leaves the list empty while the request is in flight.
            // Any existing adapter still holds this same list object.
            quizModelList.clear();
            // Every load goes through the app's one request queue.
            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/QuizController/dailyquiz",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            swipeRefreshLayout.setRefreshing(false);

                            try {
                                JSONObject jsonObject1 = new JSONObject(response);

                                // Success is recognised by the message text, not a status field.
                                // It must equal "successfull" exactly; any other message shows the
                                // Error toast.
                                if (jsonObject1.getString("message").equals("successfull")) {

                                    JSONArray jsonArrayquiz = jsonObject1.getJSONArray("data");
                                    for (int i = 0; i < jsonArrayquiz.length(); i++) {
                                        JSONObject qobject = jsonArrayquiz.getJSONObject(i);

                                        String id = qobject.getString("id");
                                        String name = qobject.getString("name");
                                        String Application_id = qobject.getString("application_id");

                                        // A missing id, name or application_id key throws and
                                        // stops the loop. The entries read so far stay in the
                                        // list, and no new adapter is created.
                                        quizModelList.add(new QuizModel(id, name, Application_id));
                                    }
                                    // A new adapter is built on every successful load, with the
                                    // list size at that moment as its count.
                                    quizAdapter = new DailyQuizAdapter(DailyQuizActivity.this, quizModelList, quizModelList.size());
                                    quiz_list.setAdapter(quizAdapter);
                                } else {
                                    Toast.makeText(DailyQuizActivity.this, "Error", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error only the spinner is stopped and the error logged.
                            // No message is shown, and the list stays cleared.
                            swipeRefreshLayout.setRefreshing(false);
                            error.printStackTrace();
                        }
                    });
            requestQueue.add(stringRequest);
        } else {
            // Offline, no request is made and quizModelList is left as it was.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(DailyQuizActivity.this, getString(R.string.internet_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }


}
