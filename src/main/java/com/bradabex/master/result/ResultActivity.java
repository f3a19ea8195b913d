/*
 * Fetches one test result from the server and shows it in three bottom-navigation tabs. onCreate
 * reads the result id from the intent and starts a POST request. When the reply's message is
 * "Result Data", the handler builds the result, score and leader fragments from its data object
 * and shows the result tab. The tab listener swaps the chosen fragment into the host container and
 * skips any tab whose fragment has not been built yet. The leaders list is created once in
 * onCreate, filled by the reply and handed to the leader fragment.
 */
package com.bradabex.master.result;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.LeaderModel;
import com.bradabex.master.models.ResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity {

    /**
     * Each stays null until a successful reply builds it.
     */
    Fragment resultFragment,scoreFragment,leaderFragment;
    Context context;
    String resultID;
    ResultModel result,score;
    /**
     * Created before the request starts so the reply handler has a list to append to.
     */
    ArrayList<LeaderModel>leaders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        context=this;
        Toolbar toolbar=findViewById(R.id.toolbar_result);
        toolbar.setTitle("Result");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Posted to the server as the "id" parameter.
        resultID=getIntent().getStringExtra("id");
        leaders=new ArrayList<>();
        // Volley delivers the reply later on the main thread, so the navigation listener below is
        // already set by the time it arrives.
        getResultData();

        BottomNavigationView bottomNavigationView=findViewById(R.id.bottom_nav_result);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Returning true marks the tapped item as selected; returning false for an
                        // unknown id leaves the selection as it was.
                        switch (item.getItemId()) {
                            case R.id.bottom_menu_result:
                                loadFragment(resultFragment);
                                return true;
                            case R.id.bottom_menu_leader:
                                loadFragment(leaderFragment);
                                return true;
                            case R.id.bottom_menu_score:
                                loadFragment(scoreFragment);
                                return true;
                                default:break;

                        }
                        return false;
                    }
                }

        );

    }

    private void loadFragment(Fragment fragment) {
        // fragments exist only once the result data has been loaded
        if (fragment == null) {
            return;
        }
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever tab is in the container, so only one is attached at a time;
        // each tap reuses the same instance.
        transaction.replace(R.id.nav_host_fragment_result, fragment);
        // The reply may arrive while the screen is in the background; the tab is shown on return.
        transaction.commitAllowingStateLoss();
    }

    private void getResultData(){
        // When offline, only a toast is shown and no fragments are built, so every tab stays
        // empty.
        if(LibraryFunctions.isNetworkConnected(context)){

            // The dialog is closed by both the success and the error listener.
            final ProgressDialog progressDialog=new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.getting_result_data));
            progressDialog.show();
            RequestQueue requestQueue= LibraryFunctions.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://testseries.example/master/api/TestSeriesController/get_result", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    progressDialog.cancel();
                    Log.d("resultdata",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = jsonObject.getString("message");
                        // Any other message builds no fragments; only the dialog is closed.
                        if (msg.equals("Result Data")) {
                            JSONObject object=jsonObject.getJSONObject("data");
                            // Throws JSONException when "result" is missing or is not an object,
                            // which sends control to the catch before any fragment is built.
                            object.getJSONObject("result");

                            Gson gson=new Gson();
                            // getString returns the nested object's JSON text, which Gson then
                            // maps to ResultModel.
                            result=gson.fromJson(object.getString("result"),ResultModel.class);
                            resultFragment=new ResultFragment(result);

                            // The score record is parsed into the same model type; ScoreFragment
                            // shows it as the topper's column.
                            score=gson.fromJson(object.getString("score"),ResultModel.class);
                            scoreFragment=new ScoreFragment(result,score);
                            // Each array element is turned back into JSON text and parsed
                            // separately, then appended in server order.
                            JSONArray jsonArray=new JSONArray(object.getString("leader"));
                            for(int i=0;i<jsonArray.length();i++){

                                LeaderModel leader=gson.fromJson(jsonArray.getJSONObject(i).toString(),LeaderModel.class);
                                leaders.add(leader);
                            }

                            // Receives the same list object that was just filled.
                            leaderFragment=new LeaderFragment(result,leaders);
                            loadFragment(resultFragment);



                        }

                    } catch (JSONException e) {
                        // Fragments built before the failing step stay set. For example, if
                        // "leader" is missing, the result and score tabs work and the leader tab
                        // shows nothing.
                        e.printStackTrace();
                        Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.hide();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error, only the error's text is toasted and no fragment
                    // is built.
                    progressDialog.cancel();
                    error.printStackTrace();
                    Toast.makeText(context, String.valueOf(error), Toast.LENGTH_SHORT).show();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // For a POST, Volley sends this map form-encoded as the request body.
                    Map<String, String>  params = new HashMap<>();
                    params.put("id",resultID);
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };
            requestQueue.add(stringRequest);

        }
        else{

            Toast.makeText(context, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
