// Stand-in for the sign-in service, which is not rebuilt (this project's stubs/). Signs the account
// typed into the launcher's form in on the replacement server's login endpoint and hands back the
// user JSON {id, name, email, token}, or the server's message when it refuses.
package com.bradabex.master.stubs;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class SignInStandIn {

    public interface Callback {
        void onSignedIn(String userJson);

        void onFailed(String message);
    }

    private SignInStandIn() {
    }

    public static void signIn(Context context, final String email, final String name, final Callback callback) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://publisher.example/master/api/MasterController/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("true")) {
                        callback.onSignedIn(jsonObject.getJSONObject("data").toString());
                    } else {
                        callback.onFailed(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    callback.onFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailed("" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("name", name);
                return params;
            }
        };
        Volley.newRequestQueue(context).add(request);
    }
}
