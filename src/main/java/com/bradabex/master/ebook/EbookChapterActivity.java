/*
 * Lists the chapters of one e-book, taking the book id, key, title and reading type from the
 * launching intent. Chapters are fetched in onStart, so the list reloads each time the screen
 * becomes visible, and again on pull-to-refresh when a network is available. Each load clears the
 * shared chapter list and refills it from the response. It then builds a new EbookChapterAdapter
 * that receives the book key and reading type.
 */
package com.bradabex.master.ebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.common.QuizSessionManager;
import com.bradabex.master.common.storevalue.databasebook.DatabaseHandler;
import com.bradabex.master.ebook.adapter.EbookChapterAdapter;
import com.bradabex.master.models.EBookChapterModalList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EbookChapterActivity extends AppCompatActivity {

    RecyclerView recyclerViewEbookChapter;
    SwipeRefreshLayout refreshLayout;
    EbookChapterAdapter ebookChapterAdapter;
    String book_id;
    String book_key;
    String book_pdf;
    Intent intent;
    String book_title;
    ArrayList<EBookChapterModalList> eBookChapterModalLists;
    QuizSessionManager quizSessionManager;
    String reading_type;
    TextView toolbartitle;
    Toolbar toolbar;
    DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_chapter);
        // Extras are read without defaults, so a missing one is null and is passed on as null. A
        // missing book_id goes into the request URL as the text "null".
        intent = getIntent();
        book_title = intent.getStringExtra("book_title");
        book_id = intent.getStringExtra("book_id");
        book_key = intent.getStringExtra("book_key");
        book_pdf = intent.getStringExtra("pdf_url");
        reading_type = intent.getStringExtra("reading_type");


        db = new DatabaseHandler(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Initalize Toolbar Tile
        toolbartitle = toolbar.findViewById(R.id.toolbartitle);
        toolbartitle.setText(book_title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EbookChapterActivity.this.finish();
            }
        });


        recyclerViewEbookChapter = findViewById(R.id.chapter_list_ebook);
        refreshLayout = findViewById(R.id.refresh);
        // A one-column grid lays the chapters out as a single vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerViewEbookChapter.setLayoutManager(layoutManager);
        eBookChapterModalLists = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh checks connectivity first; without a network it only shows a toast.
                if (LibraryFunctions.isNetworkConnected(EbookChapterActivity.this)) {
                    get_eBook_chapter_details();
                } else {
                    Toast.makeText(EbookChapterActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Posts to the chapter endpoint with the book id appended to the path. The shared list is
     * cleared before the request is queued, so each reload replaces the chapters rather than
     * adding to them.
     */
    private void get_eBook_chapter_details() {

        refreshLayout.setRefreshing(true);
        eBookChapterModalLists.clear();
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://ebook.books-host.example/Frontend_controller/get_book_chapter/" + book_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        refreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The response must hold a "data" array whose entries each have id,
                            // title, start_page, end_page and demo_pages. A missing key throws
                            // JSONException, which ends parsing with no new adapter.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject obj = jsonArray.getJSONObject(x);
                                EBookChapterModalList modalList = new EBookChapterModalList(obj.getString("id"), obj.getString("title"),
                                        obj.getString("start_page"), obj.getString("end_page"), obj.getString("demo_pages"));
                                eBookChapterModalLists.add(modalList);
                            }

                            // A new adapter is created on every successful load instead of
                            // notifying the old one.
                            ebookChapterAdapter = new EbookChapterAdapter(EbookChapterActivity.this, eBookChapterModalLists,
                                    book_key, reading_type);
                            recyclerViewEbookChapter.setAdapter(ebookChapterAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                refreshLayout.setRefreshing(false);
                // Any request failure, not only a lost connection, is reported with the
                // no-internet message.
                Toast.makeText(EbookChapterActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }


        }) {
        };
        queue.add(request);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start with no connectivity check. The spinner is switched on after
        // queuing, and the response or error callback switches it off.
        get_eBook_chapter_details();
        refreshLayout.setRefreshing(true);
    }

}
