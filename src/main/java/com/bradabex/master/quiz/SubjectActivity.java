/*
 * Lists the subjects of one application. onCreate saves the application id and name from the
 * intent into QuizSessionManager before any request, titles the toolbar with the name, and loads
 * once when the network is up. getSubjects posts the application id in the query string; on the
 * "successfull" message it builds a SubjectModel per data entry and binds a SubjectAdapter,
 * otherwise it shows a toast. Parse and network errors are only logged.
 */
package com.bradabex.master.quiz;

import android.content.Intent;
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
import com.bradabex.master.common.QuizSessionManager;
import com.bradabex.master.models.SubjectModel;
import com.bradabex.master.quiz.adapters.SubjectAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the subjects of the application in the "application_id" extra. The application id and
 * name are kept in QuizSessionManager: QuestionsActivity sends the id as app_id and shares it.
 */
public class SubjectActivity extends AppCompatActivity {

    RecyclerView subject_list;
    Toolbar toolbar;
    ArrayList<SubjectModel> subjectModelList;
    QuizSessionManager quizSessionManager;
    String app_name, application_id;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);

        intent = getIntent();
        app_name = intent.getStringExtra("app_name");
        application_id = intent.getStringExtra("application_id");
        quizSessionManager = new QuizSessionManager(this);
        // Saved on every creation, so the last subject screen opened decides which id later quiz
        // screens send.
        quizSessionManager.setAppid(application_id);
        quizSessionManager.setAppname(app_name);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(app_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        subject_list = findViewById(R.id.chapter_list);
        subject_list.setLayoutManager(new GridLayoutManager(this, 1));
        subjectModelList = new ArrayList<>();
        // The load runs only in onCreate, so coming back to this screen does not refetch, unlike
        // the sub-chapter screen.
        if (LibraryFunctions.isNetworkConnected(this)) {
            getSubjects();
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void getSubjects() {
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/QuizController/getsubject?application_id=" + application_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success hangs on this exact message text.
                    if (jsonObject.getString("message").equals("successfull")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Subjects use the keys "sub_id", "sub_name" and "sub_name_hi"; a
                            // missing key throws and no adapter is set.
                            subjectModelList.add(new SubjectModel(obj.getString("sub_id"), obj.getString("sub_name"), obj.getString("sub_name_hi")));
                        }
                        subject_list.setAdapter(new SubjectAdapter(SubjectActivity.this, subjectModelList));
                    } else {
                        Toast.makeText(SubjectActivity.this, "No subjects found.", Toast.LENGTH_SHORT).show();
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
