/*
 * Lists the user's paused tests and lets each one be resumed. onViewCreated reads the stored user
 * id, starts a JSON POST for the paused tests, and then attaches a RecyclerView whose adapter
 * reads testList directly. The reply adds one model per array element and refreshes the adapter,
 * while a false status, a parse error or a network error shows a toast. Tapping a row's resume
 * button opens the test screen in resumed mode with that row's assessment id.
 */
package com.bradabex.master.mytests;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.AssessmentModel;
import com.bradabex.master.models.PausedTestModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.test.TestActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PausedTestFragment extends Fragment {
    SharedPreferences sharedPref;
    /**
     * Id of the signed-in user, rebuilt from the stored user JSON and sent as user_id.
     */
    String userID;

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;

    ProgressBar progressBar;

    /**
     * Backing list for the adapter; it is created empty in onViewCreated and only the response
     * handler adds to it.
     */
    ArrayList<PausedTestModel> testList;
    ArrayList<AssessmentModel> assessmentList;

    public PausedTestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paused_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        sharedPref = getContext().getSharedPreferences(getContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        Gson gson = new Gson();
        UserModel userModel = gson.fromJson(sharedPref.getString(getContext().getString(R.string.save_user_key), null), UserModel.class);
        // A user must already be stored under the save key, since its id is read straight away.
        userID = userModel.getId();

        assessmentList = new ArrayList<>();
        // New lists on each view creation, so rows from an earlier view are not shown twice.
        testList = new ArrayList<>();

        progressBar = view.findViewById(R.id.progressBarPausedTests);
        // Sent before the adapter exists; the reply is posted to the main thread and runs after
        // this method returns, so adapter is set when onResponse refreshes it.
        getPausedAssessments();

        recyclerView = view.findViewById(R.id.recycler_view_paused_tests);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PausedTestFragment.AssessmentAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void getPausedAssessments() {
        if (LibraryFunctions.isNetworkConnected(getContext())) {
            progressBar.setVisibility(View.VISIBLE);

            RequestQueue queue = LibraryFunctions.requestQueue(getContext());
            Map<String, String> params = new HashMap<>();
            params.put("user_id", userID);

            // The user id is sent as a JSON object body with a single user_id key.
            JSONObject postData = new JSONObject(params);
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, "https://publisher.example/api/get-paused-tests.php", postData,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The user may have left the tab; its toast needs a context.
                                    if (!isAdded()) return;
                                    try {
                                        // status must be a JSON boolean or a "true"/"false"
                                        // string; anything else throws, and the catch shows the
                                        // exception message.
                                        if (response.getBoolean("status")) {
                                            Log.i("response", response.getString("data"));

                                            // data is read as text and parsed again, so an array
                                            // sent as a string also works; each element becomes
                                            // JSON text again for Gson.
                                            JSONArray array = new JSONArray(response.getString("data"));
                                            PausedTestModel model;
                                            // Each reply appends rows: two elements add two rows,
                                            // and notifyDataSetChanged redraws the whole list.
                                            for (int i = 0; i < array.length(); i++) {
                                                model = new Gson().fromJson(array.getString(i), PausedTestModel.class);
                                                testList.add(model);
                                            }
                                            adapter.notifyDataSetChanged();

                                        } else {
                                            Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    // Reached after success, a false status or a parse failure, so
                                    // the spinner always stops once a reply has been handled.
                                    progressBar.setVisibility(View.GONE);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Skips the toast and the spinner once the fragment is detached,
                            // because getContext would have no context to give.
                            if (!isAdded()) return;
                            Toast.makeText(getContext(), String.valueOf(error), Toast.LENGTH_SHORT).show();

                            progressBar.setVisibility(View.GONE);
                        }
                    });

            queue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getContext(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter over the outer testList; its item count is the list size at the moment the
     * RecyclerView asks.
     */
    private class AssessmentAdapter extends RecyclerView.Adapter<PausedTestFragment.AssessmentAdapter.AssessmentViewHolder> {
        @NonNull
        @Override
        public PausedTestFragment.AssessmentAdapter.AssessmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_paused_test, parent, false);
            return new PausedTestFragment.AssessmentAdapter.AssessmentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PausedTestFragment.AssessmentAdapter.AssessmentViewHolder holder,
                                     final int position) {
            holder.examName.setText(testList.get(position).getName());
            holder.totalQuestions.setText(String.valueOf(testList.get(position).getTotal_questions()));
            holder.totalMarks.setText(String.valueOf(testList.get(position).getTotal_marks()));
            holder.totalTime.setText(String.valueOf(testList.get(position).getTotal_time()));

            // A new listener is set on every bind with that bind's position, so a recycled row
            // resumes the test it now shows.
            holder.btnResumeTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), TestActivity.class);
                    // isResumed true and the assessment id under "id" are passed as extras for the
                    // test screen to read.
                    intent.putExtra("isResumed", true);
                    intent.putExtra("id", testList.get(position).getAssessment_id());
                    Log.d("assessment id", testList.get(position).getAssessment_id());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return testList.size();
        }

        /**
         * Holds the views of one item_paused_test row, found once when the row is created.
         */
        private class AssessmentViewHolder extends RecyclerView.ViewHolder {

            public TextView examName, totalQuestions, totalMarks, totalTime;
            public Button btnResumeTest;

            public AssessmentViewHolder(@NonNull View itemView) {
                super(itemView);
                examName = itemView.findViewById(R.id.txt_exam_name);
                totalQuestions = itemView.findViewById(R.id.txt_total_questions);
                totalMarks = itemView.findViewById(R.id.txt_total_marks);
                totalTime = itemView.findViewById(R.id.txt_total_time);
                btnResumeTest = itemView.findViewById(R.id.btn_resume_test);
            }
        }
    }
}
