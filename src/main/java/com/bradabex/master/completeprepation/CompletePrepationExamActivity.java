/*
 * Shows a course page for one exam, built from four separate server lists: ebooks and videos in
 * three-column grids, test series and quizzes in single-column lists. onCreate reads the exam id
 * and title from the launching Intent and sets up the four RecyclerViews. It then queues four POST
 * requests whose URLs end in the exam id. Volley delivers each response on its own, in no fixed
 * order. Each response turns its JSON array into models, appends them to a field list and sets a
 * fresh adapter on the matching view. Nothing clears the lists, so a second call to any loader
 * would append its items again.
 */
package com.bradabex.master.completeprepation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.completeprepation.adaper.EbookCompleteExamAdapter;
import com.bradabex.master.home.adapters.QuizAdapter;
import com.bradabex.master.home.adapters.TestSeriesAdapter;
import com.bradabex.master.models.EbookModel;
import com.bradabex.master.models.QuizModel;
import com.bradabex.master.models.TestSeriesModel;
import com.bradabex.master.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletePrepationExamActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView tvSearchBook;
    TextView tvToolBarTilte;
    /**
     * Holds the layout's swipe_refresh view, which in this layout is a NestedScrollView rather
     * than a refresh widget.
     */
    NestedScrollView swipeRefreshLayout;
    /**
     * Both grids use the same adapter class: the ebook grid passes an empty mode string and the
     * video grid passes "video".
     */
    EbookCompleteExamAdapter ebookAdapter;
    EbookCompleteExamAdapter videoTAdapter;
    /**
     * Backing lists for the four sections. onCreate creates them before any request is queued,
     * because the response listeners append to them directly.
     */
    List<TestSeriesModel> testSeriesModelList;
    Intent intent;
    String titleN;
    String examId;

    UserModel user;

    RecyclerView ebook_list, video_list, test_list, quiz_list;
    GridLayoutManager gridLayoutManager_ebook, gridLayoutManager_video_lectures, gridLayoutManager_textseries, gridLayoutManager_quiz;

    ArrayList<EbookModel> ebookModelList;
    ArrayList<EbookModel> videoArrayList;
    ArrayList<QuizModel> quizModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_prepation_exam);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This is non-null because the toolbar was just installed as the action bar. The up arrow
        // it enables is handled by the navigation listener below, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();

        // Both extras are read without defaults. A missing examId makes every request URL end in
        // "null", and a missing titleN shows as "null" at the start of the title.
        titleN = intent.getStringExtra("titleN");
        examId = intent.getStringExtra("examId");

        ebook_list = findViewById(R.id.ebook_list);
        video_list = findViewById(R.id.video_list);
        test_list = findViewById(R.id.test_list);
        quiz_list = findViewById(R.id.quiz_list);
        tvSearchBook = findViewById(R.id.tvEbookSearch);

        tvToolBarTilte = toolbar.findViewById(R.id.tvToolBarTilte);
        tvToolBarTilte.setText(titleN + " Exam (सम्पूर्ण तैयारी)");
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ebookModelList = new ArrayList<>();
        videoArrayList = new ArrayList<>();
        testSeriesModelList = new ArrayList<>();
        quizModelList = new ArrayList<>();

        // Ebooks and videos are laid out three per row. Test series and quizzes use a span of 1,
        // which is a plain vertical list.
        gridLayoutManager_ebook = new GridLayoutManager(this, 3);
        ebook_list.setLayoutManager(gridLayoutManager_ebook);
        gridLayoutManager_video_lectures = new GridLayoutManager(this, 3);
        video_list.setLayoutManager(gridLayoutManager_video_lectures);
        gridLayoutManager_textseries = new GridLayoutManager(this, 1);
        test_list.setLayoutManager(gridLayoutManager_textseries);
        gridLayoutManager_quiz = new GridLayoutManager(this, 1);
        quiz_list.setLayoutManager(gridLayoutManager_quiz);

        // The four calls only queue requests and return at once. Their responses arrive later on
        // the main thread, independently of one another.
        getEbooks();
        getVideos();
        getTestSeries();
        getquizes();
        // This runs before any response can arrive, so the search field starts disabled and only a
        // successful ebook or video response enables it.
        tvSearchBook.setEnabled(false);
    }

    /**
     * Posts to the ebook-list endpoint for examId with no body parameters. On a "status" of "true"
     * it maps each "books" entry to an EbookModel: six fields come from the JSON and the other ten
     * are empty strings. It then installs a new adapter over the whole list. Any other status
     * shows a toast, and a failed request leaves the grid empty with no message.
     */
    public void getEbooks() {
        // Connectivity is checked only here, when the request is queued. With no network a toast
        // is shown and nothing is requested.
        if (LibraryFunctions.isNetworkConnected(this)) {
            RequestQueue queue = LibraryFunctions.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/comp-prep-ebook-list/" + examId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("ebook_compl", response);

                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing "status", "books" or per-book key throws JSONException, which
                        // is only printed. The exception skips the adapter step, so books parsed
                        // before the bad entry stay in the list without being shown.
                        if (object.getString("status").equals("true")) {
                            tvSearchBook.setEnabled(true);

                            JSONArray books = object.getJSONArray("books");
                            for (int i = 0; i < books.length(); i++) {
                                JSONObject detail = books.getJSONObject(i);
                                ebookModelList.add(new EbookModel(detail.getString("id"), detail.getString("book_name"), detail.getString("cover_img"), detail.getString("description"), detail.getString("application_id"), detail.getString("demo_pdf_path"), "", "", "", "", "", "", "", "", "", ""));
                            }

                            // The size is passed separately from the list. It is read after the
                            // loop, so it counts every entry just added.
                            ebookAdapter = new EbookCompleteExamAdapter(CompletePrepationExamActivity.this, ebookModelList, ebookModelList.size(), "");
                            ebook_list.setAdapter(ebookAdapter);

                        } else {
                            Toast.makeText(CompletePrepationExamActivity.this, "No available ebooks", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Uses a 50 s first timeout and one retry. A backoff multiplier of 1.0 grows the
            // timeout for the retry to 50000 + 50000 × 1.0 = 100000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            queue.add(stringRequest);

        } else {
            Toast.makeText(CompletePrepationExamActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to the same ebook-list endpoint as getEbooks and builds the same EbookModels from
     * "books". The results go into videoArrayList instead, and the adapter gets the mode "video".
     * The network check, toasts and silent failure follow getEbooks.
     */
    public void getVideos() {
        if (LibraryFunctions.isNetworkConnected(this)) {
            RequestQueue queue = LibraryFunctions.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/comp-prep-ebook-list/" + examId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("ebook_compl", response);

                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equals("true")) {
                            // Either the ebook response or the video response can enable search.
                            // If neither succeeds, the field stays disabled.
                            tvSearchBook.setEnabled(true);

                            JSONArray books = object.getJSONArray("books");
                            for (int i = 0; i < books.length(); i++) {
                                JSONObject detail = books.getJSONObject(i);


                                videoArrayList.add(
                                        new EbookModel(
                                                detail.getString("id"),
                                                detail.getString("book_name"),
                                                detail.getString("cover_img"),
                                                detail.getString("description"),
                                                detail.getString("application_id"),
                                                detail.getString("demo_pdf_path"),
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                ""
                                        ));
                            }

                            videoTAdapter = new EbookCompleteExamAdapter(CompletePrepationExamActivity.this, videoArrayList, videoArrayList.size(), "video");
                            video_list.setAdapter(videoTAdapter);

                        } else {
                            Toast.makeText(CompletePrepationExamActivity.this, "No available videos", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            queue.add(stringRequest);

        } else {
            Toast.makeText(CompletePrepationExamActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues a POST for the test-series list without the connectivity check that getEbooks and
     * getVideos make. With no network Volley reports an error, which is only printed. Each
     * "testseries" entry must have "id", "name" and "application_id", or parsing stops at that
     * entry.
     */
    private void getTestSeries() {
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/comp-prep-testseries-list/" + examId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.d("test-com", s);

                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equals("true")) {

                        JSONArray testSeries = object.getJSONArray("testseries");
                        for (int i = 0; i < testSeries.length(); i++) {
                            JSONObject detail = testSeries.getJSONObject(i);

                            testSeriesModelList.add(
                                    new TestSeriesModel(
                                            detail.getString("id"),
                                            detail.getString("name"),
                                            detail.getString("application_id"))
                            );
                        }

                        // This local adapter only reuses the name of the ebookAdapter field; the
                        // field itself is not changed.
                        TestSeriesAdapter ebookAdapter = new TestSeriesAdapter(CompletePrepationExamActivity.this, testSeriesModelList, testSeriesModelList.size());
                        test_list.setAdapter(ebookAdapter);


                    } else {
                        Toast.makeText(CompletePrepationExamActivity.this, "No Test found", Toast.LENGTH_SHORT).show();
                    }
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Follows the same flow as getTestSeries for the "quizes" array, spelled that way in the
     * response, and fills quizModelList.
     */
    private void getquizes() {
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/comp-prep-quiz-list/" + examId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.d("quis-com", s);

                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equals("true")) {

                        JSONArray quizzes = object.getJSONArray("quizes");
                        for (int i = 0; i < quizzes.length(); i++) {
                            JSONObject detail = quizzes.getJSONObject(i);

                            quizModelList.add(
                                    new QuizModel(
                                            detail.getString("id"),
                                            detail.getString("name"),
                                            detail.getString("application_id"))
                            );
                        }

                        // The adapter gets the fixed count 4, where every other adapter here gets
                        // its list size. What that number controls is decided inside QuizAdapter.
                        QuizAdapter quizAdapter = new QuizAdapter(CompletePrepationExamActivity.this, quizModelList, 4);
                        quiz_list.setAdapter(quizAdapter);


                    } else {
                        Toast.makeText(CompletePrepationExamActivity.this, "No Quiz found", Toast.LENGTH_SHORT).show();
                    }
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        queue.add(stringRequest);
    }
}
