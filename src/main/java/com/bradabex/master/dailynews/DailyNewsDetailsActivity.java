/*
 * Shows one daily news item in full. onCreate reads the item id and a short HTML description from
 * the launching intent and renders the short text at once. It then shows a progress dialog the
 * user cannot cancel and calls getDetails. getDetails checks connectivity and posts a Volley
 * request for that id; the reply's data object fills the title, the HTML-rendered description and
 * an image loaded by Glide. Every exit from getDetails dismisses the dialog: success, a status
 * other than true, a parse failure, a network error and no connection.
 */
package com.bradabex.master.dailynews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyNewsDetailsActivity extends AppCompatActivity {

    TextView title, description,shortTv;
    String dailyCurrentId,shortSt;
    ImageView image;
    Intent intent;
    ProgressDialog pd;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_news_details);
        ivBack = findViewById(R.id.ivBack);
        image = findViewById(R.id.image);
        title = findViewById(R.id.tvDailyTitle);
        description = findViewById(R.id.tvDailyDescription);
        shortTv = findViewById(R.id.tvDailyDescriptionShort);

        intent = getIntent();
        // Both extras come from the caller's intent under the keys "id" and "short". The id is
        // later appended to the request URL as newsid.
        dailyCurrentId = intent.getStringExtra("id");
        shortSt = intent.getStringExtra("short");
        pd = new ProgressDialog(DailyNewsDetailsActivity.this);
        pd.setMessage("please wait..");
        // Because the dialog is not cancelable, the screen stays blocked until one of the
        // getDetails branches dismisses it.
        pd.setCancelable(false);
        pd.show();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The short description comes from the intent and is shown before the network call, so it
        // appears even when the details fail to load.
        shortTv.setText(Html.fromHtml(shortSt));
        getDetails();

    }
    private void getDetails() {
        if (LibraryFunctions.isNetworkConnected(DailyNewsDetailsActivity.this)) {

            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            // The id travels in the query string, and the POST carries no body parameters.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/QuizController/dailynewsdetails?newsid=" + dailyCurrentId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        if (jsonObject1.getString("status").equals("true")) {

                            JSONObject jsonObject = jsonObject1.getJSONObject("data");
                            String id = jsonObject.getString("id");
                            String Title = jsonObject.getString("title");
                            String Description = jsonObject.getString("description");
                            String createdAt = jsonObject.getString("created_at");
                            String imagePath = jsonObject.getString("ImagePath");

                            title.setText(Title);
                            // The description is HTML and is parsed into styled text, while the
                            // title is set as plain text.
                            description.setText(Html.fromHtml(Description));

                            // Glide loads imagePath asynchronously and shows the placeholder
                            // drawable in the ImageView until the image arrives.
                            Glide.with(getApplicationContext()).load(imagePath)
                                    .placeholder(R.drawable.yct_logo_yellow)
                                    .into(image);
                            pd.dismiss();
                        } else {
                            pd.dismiss();
                            Toast.makeText(DailyNewsDetailsActivity.this, "No Details ", Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the dialog is dismissed here. No toast appears on a network error, so
                    // the screen keeps just the short description.
                    error.printStackTrace();
                    pd.dismiss();
                }
            });
            requestQueue.add(stringRequest);
        } else {
            pd.dismiss();
            Toast.makeText(DailyNewsDetailsActivity.this, getString(R.string.internet_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
