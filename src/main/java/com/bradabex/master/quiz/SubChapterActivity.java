/*
 * Fetches and lists the sub-chapters of one chapter. onCreate keeps the chapter id and prepares
 * the toolbar and list; onStart runs on every return to the screen and, when the network is up,
 * calls getSubChapters. That method clears the shared list, posts a request carrying the chapter
 * id in the query string, and on the "successfull" message turns each data entry into a
 * SubChapterModel and binds a new SubChapterAdapter with the list and the chapter id. Other
 * messages show a toast; parse and network errors are only logged.
 */
package com.bradabex.master.quiz;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.SubChapterModel;
import com.bradabex.master.quiz.adapters.SubChapterAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sub-chapters of the chapter in the "chapter_id" extra. SubChapterAdapter reads the
 * "quizId" extra of this screen for its bookmark.
 */
public class SubChapterActivity extends AppCompatActivity {

    RecyclerView chapter_list;
    Toolbar toolbar;
    /**
     * One list reused across reloads; getSubChapters clears it first, so each start does not
     * append a second copy of the rows.
     */
    ArrayList<SubChapterModel> subChapterModelList;
    String chapter_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        chapter_id = getIntent().getStringExtra("chapter_id");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Sub Chapters");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        chapter_list = findViewById(R.id.chapter_list);
        // A grid with a span of 1 lays the rows out as a single column.
        chapter_list.setLayoutManager(new GridLayoutManager(this, 1));
        subChapterModelList = new ArrayList<>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so the bookmark shows the sub-chapter left last on return from a
        // quiz.
        if (LibraryFunctions.isNetworkConnected(this)) {
            getSubChapters();
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void getSubChapters() {
        subChapterModelList.clear();
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/QuizController/getsubchapter?chapter_id=" + chapter_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is decided by this exact message string, not by a status field.
                    if (jsonObject.getString("message").equals("successfull")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Each entry needs "id", "title" and "title_hi"; a missing key throws
                            // and skips the adapter step, though rows added before it stay in the
                            // list.
                            subChapterModelList.add(new SubChapterModel(obj.getString("id"), obj.getString("title"), obj.getString("title_hi")));
                        }
                        // A fresh adapter is set on each successful load, so the bookmark is read
                        // anew after returning from a quiz.
                        chapter_list.setAdapter(new SubChapterAdapter(SubChapterActivity.this, subChapterModelList, chapter_id));
                    } else {
                        Toast.makeText(SubChapterActivity.this, "No sub chapters found.", Toast.LENGTH_SHORT).show();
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
        queue.add(request);
    }
}
