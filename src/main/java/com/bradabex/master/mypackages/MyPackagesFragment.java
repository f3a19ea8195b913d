/*
 * Shows the signed-in user's current subscription package. When the view is created it rebuilds
 * the stored user from Gson JSON in shared preferences and posts that user's id to the
 * subscription status endpoint through the shared Volley queue. The reply either fills the package
 * panel with name, price, dates and remaining days and hides the purchase button, or reveals the
 * no-packages message. A purchase button opens the unlock screen whatever the reply.
 */
package com.bradabex.master.mypackages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.MyPackagesModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.purchase.UnlockActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPackagesFragment extends Fragment {
    SharedPreferences sharedPref;
    String userID, dateSt;
    /**
     * Root view kept from onCreateView; getMyPackages has no view parameter, so its response
     * handler finds the purchase button and the no-packages text through this field.
     */
    View view;

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;

    ProgressBar progressBar;
    LinearLayout lyespakage;
    ArrayList<MyPackagesModel> myPackagesList;
    TextView pkg_cat_name, pkg_price, pkg_purchase_date, pkg_expire_date, pkg_remaining_days;

    public MyPackagesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_packages, container, false);

        // The five package text views are looked up once here and are filled only when the server
        // reports an active package.
        pkg_cat_name = view.findViewById(R.id.pkg_cat_name);
        pkg_price = view.findViewById(R.id.pkg_price);
        pkg_purchase_date = view.findViewById(R.id.pkg_purchase_date);
        pkg_expire_date = view.findViewById(R.id.pkg_expire_date);
        pkg_remaining_days = view.findViewById(R.id.pkg_remaining_days);

        lyespakage = view.findViewById(R.id.lyespakage);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The user id must be set before getMyPackages runs, because getParams reads userID when
        // Volley builds the request body.
        sharedPref = getContext().getSharedPreferences(getContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        Gson gson = new Gson();
        UserModel userModel = gson.fromJson(sharedPref.getString(getContext().getString(R.string.save_user_key), null), UserModel.class);
        userID = userModel.getId();

        progressBar = view.findViewById(R.id.progressBarMyPackages);

        // Called after progressBar is found, since getMyPackages makes it visible straight away.
        getMyPackages();

        view.findViewById(R.id.btn_purchase_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), UnlockActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Posts the user id as a form field and updates the panel from the reply; without a network
     * connection it only shows a toast and sends nothing.
     */
    private void getMyPackages() {
        if (LibraryFunctions.isNetworkConnected(getContext())) {

            progressBar.setVisibility(View.VISIBLE);

            RequestQueue queue = LibraryFunctions.requestQueue(getContext());

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://publisher.example/master/api/MasterController/check_subscription_status",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("login", response);
                            progressBar.setVisibility(View.GONE);
                            try {
                                JSONObject jSONObject = new JSONObject(response);
                                // The top-level status is compared as the string "true", so a
                                // value of "false" or anything else goes to the no-packages
                                // message.
                                if (jSONObject.getString("status").equals("true")) {
                                    JSONObject data = jSONObject.getJSONObject("data");

                                    // Only "active" shows the package; a reply with status "true"
                                    // and a data status of "expired" shows the no-packages text
                                    // instead.
                                    if (data.getString("status").equals("active")) {
                                        lyespakage.setVisibility(View.VISIBLE);
                                        // INVISIBLE rather than GONE keeps the button's space in
                                        // the layout.
                                        view.findViewById(R.id.btn_purchase_package).setVisibility(View.INVISIBLE);
                                        view.findViewById(R.id.noPackages).setVisibility(View.INVISIBLE);

                                        //setting data
                                        pkg_cat_name.setText(data.getString("packagename"));
                                        // The amount is shown as the server's string behind a
                                        // currency sign, with no number formatting.
                                        pkg_price.setText("₹" + data.getString("amount"));
                                        pkg_purchase_date.setText(data.getString("purchase_date"));
                                        pkg_expire_date.setText(data.getString("expiry_date"));
                                        pkg_remaining_days.setText(data.getString("remaining_days"));


                                    } else {
                                        view.findViewById(R.id.noPackages).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    view.findViewById(R.id.noPackages).setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing key or a malformed body lands here and is shown the
                                // same way as having no package.
                                view.findViewById(R.id.noPackages).setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The fragment has left its screen: no context for the toast.
                    if (!isAdded()) return;
                    error.printStackTrace();
                    // Concatenating with an empty string turns the error into its toString text,
                    // which is what the toast shows.
                    Toast.makeText(getContext(), "" + error, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("user_id", userID);
                    return params;
                }
            };
            // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } else {
            Toast.makeText(getContext(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
