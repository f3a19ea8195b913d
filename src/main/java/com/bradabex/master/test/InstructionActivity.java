/*
 * Shows a test's instruction and declaration, then creates an assessment when Start is pressed.
 * onCreate takes the user id from the saved user JSON and the test id from the intent, stores both
 * texts in AppSessionManager and displays them as HTML read back from it. createAssessment needs a
 * connected network, shows a progress dialog, and posts test_id and user_id as a JSON body. On a
 * true status it opens TestActivity with the returned id and closes; otherwise it shows the
 * server's message. The dialog is dismissed on both the answer and the error path.
 */
package com.bradabex.master.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.sessions.AppSessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a test's instruction and declaration (extras "id", "instruction", "declaration"). Start
 * creates an assessment of that test for the user and opens TestActivity with its id.
 */
public class InstructionActivity extends AppCompatActivity {

    /**
     * Both are set once in onCreate and read when Start is pressed.
     */
    String testID, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Instructions");
        setSupportActionBar(toolbar);

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        UserModel user = new Gson().fromJson(sharedPref.getString(getString(R.string.save_user_key), null), UserModel.class);
        userID = user.getId();
        testID = getIntent().getStringExtra("id");

        AppSessionManager sessionManager = new AppSessionManager(this);
        // The screen shows what the session manager returns, not the extras directly.
        sessionManager.setInstruction(getIntent().getStringExtra("instruction"));
        sessionManager.setDeclaration(getIntent().getStringExtra("declaration"));
        ((TextView) findViewById(R.id.txt_instruction)).setText(Html.fromHtml(sessionManager.getInstruction()));
        ((TextView) findViewById(R.id.txt_declaration)).setText(Html.fromHtml(sessionManager.getDeclaration()));

        Button btnStart = findViewById(R.id.btn_start_test);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAssessment();
            }
        });
    }

    private void createAssessment() {
        if (LibraryFunctions.isNetworkConnected(this)) {
            // Shown before the request and dismissed first in both listeners, so it cannot outlive
            // a finished request.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_assessment_data));
            progressDialog.show();
            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            String url = "https://publisher.example/api/create-assessment.php";
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("test_id", testID);
            parms.put("user_id", userID);
            // The map becomes a JSON body such as {"test_id":"5","user_id":"9"}.
            JSONObject jsonObject = new JSONObject(parms);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            try {
                                // getBoolean also accepts the strings "true" and "false", and
                                // throws on a missing status, which the catch turns into a toast.
                                if (response.getBoolean("status")) {
                                    // TestActivity takes the assessment id, not the test id.
                                    Intent intent = new Intent(InstructionActivity.this, TestActivity.class);
                                    intent.putExtra("id", response.getJSONObject("data").getString("id"));
                                    startActivity(intent);
                                    // Finishing here removes the instructions from the back stack,
                                    // so Back from the test does not return to them.
                                    finish();
                                } else {
                                    Toast.makeText(InstructionActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(InstructionActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure is shown raw as its string form.
                    Toast.makeText(InstructionActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
