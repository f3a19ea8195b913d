/*
 * Reads the category id, the category name, "paper" and "showFragment" from the launching intent.
 * It then switches between a fragment container and a previous-paper list by view visibility. The
 * test series and quiz fragments are added to frame_container once and toggled with hide and show;
 * they are never replaced. Papers are requested only when "paper" is "yes", and the parsed rows
 * fill paper_list. The tab taps and the startup choice all go through loadFragment or showPapers.
 */
package com.bradabex.master.masterevooktestquiz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.R;
import com.bradabex.master.masterevooktestquiz.adpater.PreviousPaperAdapter;
import com.bradabex.master.masterevooktestquiz.fragment.QuizFragment;
import com.bradabex.master.masterevooktestquiz.fragment.TestSeriesFragment;
import com.bradabex.master.models.PreviousPaperModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category's test series, quizzes and, when the "paper" extra is "yes", previous papers. The
 * "showFragment" extra ("quiz" or "paper") picks the one shown first; otherwise the test series.
 */
public class MasterEbookTestQuizwithSubCatActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView tvTitle, tvTestSeries, tvQuiz, tvPaper;
    RecyclerView paper_list;
    /**
     * On recreation, these fields are re-pointed at the system-restored fragments by tag rather
     * than rebuilt.
     */
    TestSeriesFragment testSeriesFragment;
    QuizFragment quizFragment;
    /**
     * Filled only by getPreviousPapers; it appends and is never cleared.
     */
    ArrayList<PreviousPaperModel> previousPaperModelList;
    Intent intent;
    String catId, catName, paper, showFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_ebook_test_quizwith_sub_cat);

        toolbar = findViewById(R.id.toolbar);
        tvTitle = toolbar.findViewById(R.id.tvTitle);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was called just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        intent = getIntent();
        // The same catId is handed to both fragments and appended to the previous-paper query.
        catId = intent.getStringExtra("catId");
        catName = intent.getStringExtra("catName");
        // The launching intent must supply "paper": it is compared with equals further down, so a
        // missing extra throws there.
        paper = intent.getStringExtra("paper");
        showFragment = intent.getStringExtra("showFragment");
        tvTitle.setText(catName);

        tvTestSeries = findViewById(R.id.tvTestSeries);
        tvQuiz = findViewById(R.id.tvQuiz);
        tvPaper = findViewById(R.id.tvPaper);
        paper_list = findViewById(R.id.paper_list);
        paper_list.setLayoutManager(new GridLayoutManager(this, 1));
        previousPaperModelList = new ArrayList<>();

        // Both lists stay attached and are shown or hidden, so a tap on the other one never
        // detaches a fragment whose requests are still running. A recreated screen takes back the
        // two the system restored.
        if (savedInstanceState == null) {
            testSeriesFragment = new TestSeriesFragment(catId);
            quizFragment = new QuizFragment(catId);
            // The tags given here are how the restore branch finds the same two fragments later.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, testSeriesFragment, "testSeries")
                    .add(R.id.frame_container, quizFragment, "quiz").commit();
        } else {
            testSeriesFragment = (TestSeriesFragment) getSupportFragmentManager().findFragmentByTag("testSeries");
            quizFragment = (QuizFragment) getSupportFragmentManager().findFragmentByTag("quiz");
        }

        tvTestSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(testSeriesFragment, quizFragment);
            }
        });
        tvQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(quizFragment, testSeriesFragment);
            }
        });
        tvPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPapers();
            }
        });

        // Only "yes" triggers the request; for any other value the paper tab is hidden.
        if (paper.equals("yes")) {
            getPreviousPapers();
        } else {
            tvPaper.setVisibility(View.GONE);
        }

        // Constant-first equals lets a missing showFragment fall through to the test series.
        if ("quiz".equals(showFragment)) {
            loadFragment(quizFragment, testSeriesFragment);
        } else if ("paper".equals(showFragment)) {
            showPapers();
        } else {
            loadFragment(testSeriesFragment, quizFragment);
        }
    }

    /**
     * Hides the paper list, reveals the container, then hides the other fragment and shows this
     * one in a single transaction. For example, a tap on tvQuiz hides the test series fragment and
     * shows the quiz fragment, and both keep their loaded data.
     */
    private void loadFragment(Fragment fragment, Fragment other) {
        paper_list.setVisibility(View.GONE);
        findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().hide(other).show(fragment).commit();
    }

    /**
     * Only toggles views; both fragments stay attached and keep their state behind the hidden
     * container.
     */
    private void showPapers() {
        findViewById(R.id.frame_container).setVisibility(View.GONE);
        paper_list.setVisibility(View.VISIBLE);
    }

    /**
     * POSTs with catid in the query string. When the response message is "successfull", it appends
     * one PreviousPaperModel per data entry and then sets a new adapter sized to the full count.
     * Any other message leaves paper_list with no adapter, and network errors are only logged.
     */
    private void getPreviousPapers() {
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/previouspaper" + "?catid=" + catId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("paper", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("message").equals("successfull")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A missing key in any entry throws JSONException before
                                    // setAdapter runs, so no papers are shown, not even the ones
                                    // already parsed.
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    previousPaperModelList.add(new PreviousPaperModel(
                                            object.getString("id"),
                                            object.getString("cat_id"),
                                            object.getString("subcat_id"),
                                            object.getString("title"),
                                            object.getString("year"),
                                            object.getString("pdf_file"),
                                            object.getString("description"),
                                            object.getString("application_id")));
                                }
                                // Passing the list size as the cap means every parsed paper gets a
                                // row.
                                paper_list.setAdapter(new PreviousPaperAdapter(MasterEbookTestQuizwithSubCatActivity.this, previousPaperModelList, previousPaperModelList.size()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        queue.add(stringRequest);
    }
}
