/*
 * Reads the subject id from the launching intent in onCreate and fetches that subject's chapters
 * each time the activity starts, provided a network connection is reported. The response fills
 * chaptersModelList, and a new ChapterAdapter is set along with the has_sub_chapter flag. Without
 * a connection, a toast is shown and the list is left as it was.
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
import com.bradabex.master.models.ChaptersModel;
import com.bradabex.master.quiz.adapters.ChapterAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the chapters of the subject in the "subid" extra. ChapterAdapter reads the same extra as
 * the quiz id of its bookmark.
 */
public class ChaptersActivity extends AppCompatActivity {

    RecyclerView chapter_list;
    Toolbar toolbar;
    ArrayList<ChaptersModel> chaptersModelList;
    /**
     * Read once in onCreate and appended to the chapter query on every reload.
     */
    String subid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        subid = getIntent().getStringExtra("subid");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Chapters");
        setSupportActionBar(toolbar);
        // The action bar exists because setSupportActionBar ran on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        chapter_list = findViewById(R.id.chapter_list);
        chapter_list.setLayoutManager(new GridLayoutManager(this, 1));
        chaptersModelList = new ArrayList<>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so the bookmark shows the chapter left last on return from a
        // quiz.
        if (LibraryFunctions.isNetworkConnected(this)) {
            getChapters();
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void getChapters() {
        // Cleared before each request so that repeated starts do not stack duplicate chapters.
        chaptersModelList.clear();
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/QuizController/getchapter?subid=" + subid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equals("successfull")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Each chapter carries its id, its name and its name_hi text.
                            chaptersModelList.add(new ChaptersModel(obj.getString("id"), obj.getString("name"), obj.getString("name_hi")));
                        }
                        // has_sub_chapter arrives as a string such as "1" and is parsed into the
                        // int that ChapterAdapter takes.
                        chapter_list.setAdapter(new ChapterAdapter(ChaptersActivity.this, chaptersModelList, Integer.parseInt(jsonObject.getString("has_sub_chapter"))));
                    } else {
                        // Any other message leaves the previously set adapter in place; because
                        // the list was cleared, no rows remain to show once that adapter
                        // refreshes.
                        Toast.makeText(ChaptersActivity.this, "No chapters found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the list stays as cleared.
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
