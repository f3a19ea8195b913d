/*
 * Lets the user report a problem with one quiz question. onCreate reads the question id and texts
 * from the intent and the signed-in user from the JSON saved in shared preferences, shows the
 * question, and wires the send button. The button needs non-empty text and a connected network
 * before reportIssue posts the question id, user id and issue text as form parameters through the
 * app's shared Volley queue. The server's message is toasted either way, and the screen closes
 * only when the response's status reads "true".
 */
package com.bradabex.master.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.UserModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the question in the "qid", "q_text_en" and "q_text_hi" extras and sends the problem the
 * user writes about it. q_text_hi is null when opened from ChapterwiseQuestionsActivity.
 */
public class IssueActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView tvQuestion;
    EditText etIssue;
    Button btnSend;
    String qid, q_text_en, q_text_hi;
    UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        Intent intent = getIntent();
        qid = intent.getStringExtra("qid");
        q_text_en = intent.getStringExtra("q_text_en");
        q_text_hi = intent.getStringExtra("q_text_hi");
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The user is rebuilt from the JSON that sign-in saved; its id is read later, when the
        // request body is built.
        user = new Gson().fromJson(sharedPref.getString(getString(R.string.save_user_key), null), UserModel.class);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Report a problem");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvQuestion = findViewById(R.id.tvQuestion);
        etIssue = findViewById(R.id.etIssue);
        btnSend = findViewById(R.id.btnSend);
        // Html.fromHtml renders the text as HTML, so the "<br>" becomes a line break: texts "A"
        // and "B" show as two lines, and a null Hindi text shows "A" alone.
        tvQuestion.setText(Html.fromHtml(q_text_hi == null ? q_text_en : q_text_en + "<br>" + q_text_hi));

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is refused; text of spaces alone passes on to the
                // network check.
                if (etIssue.getText().toString().equals("")) {
                    Toast.makeText(IssueActivity.this, "Please write the problem!!", Toast.LENGTH_SHORT).show();
                } else if (LibraryFunctions.isNetworkConnected(IssueActivity.this)) {
                    reportIssue();
                } else {
                    Toast.makeText(IssueActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void reportIssue() {
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/QuizController/reportissue", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not JSON, or lacks "message" or "status", lands in the catch,
                    // which only logs, so the screen stays open with no toast.
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(IssueActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    // getString turns a JSON boolean true into "true", so either a boolean or the
                    // string form closes the screen.
                    if (jsonObject.getString("status").equals("true")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; the user sees nothing and can press
                // send again.
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the issue text is read
                // at send time, not when the button was pressed.
                Map<String, String> params = new HashMap<>();
                params.put("qid", qid);
                params.put("user_id", user.getId());
                params.put("Content-Type", "application/json");
                params.put("issue", etIssue.getText().toString());
                return params;
            }
        };
        queue.add(request);
    }
}
