/*
 * Shows the locked test's name and price when those extras are present, then POSTs to packagelist
 * and adds one button per returned package to lPackages. A button starts CheckoutActivity for a
 * result with that package's price and id. A RESULT_OK coming back closes this screen; any other
 * result keeps it open so another package can be chosen.
 */
package com.bradabex.master.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bradabex.master.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows what is locked (a test's name and price when given) and the packages of packagelist; a
 * package leads to checkout.
 */
public class UnlockActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult uses to recognise a checkout return.
     */
    static final int TXN_REQUEST = 1;
    LinearLayout lPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);

        TextView tvLocked = findViewById(R.id.tvLocked);
        lPackages = findViewById(R.id.lPackages);

        // Without a test_name extra, tvLocked keeps its layout text.
        if (getIntent().getStringExtra("test_name") != null) {
            tvLocked.setText(getIntent().getStringExtra("test_name") + "  ₹" + getIntent().getStringExtra("price"));
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/packagelist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equals("successfull")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                            // Locals are declared inside the loop, so each lambda captures its own
                            // package's id and price rather than the last one.
                            String id = jsonObjectData.getString("id");
                            String price = jsonObjectData.getString("price");
                            Button button = new Button(UnlockActivity.this);
                            button.setText(jsonObjectData.getString("name") + "  ₹" + price);
                            button.setOnClickListener(v -> {
                                Intent intent = new Intent(UnlockActivity.this, CheckoutActivity.class);
                                intent.putExtra("price", price);
                                intent.putExtra("package_id", id);
                                startActivityForResult(intent, TXN_REQUEST);
                            });
                            // Buttons appear in the order the server returns the packages.
                            lPackages.addView(button);
                        }
                    } else {
                        // A response with any other message adds no buttons and shows only this
                        // toast.
                        Toast.makeText(UnlockActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show the VolleyError's text and leave the package list empty.
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a paid checkout closes this screen; a cancelled one leaves it open for another try.
        if (requestCode == TXN_REQUEST && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
