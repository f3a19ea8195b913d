/*
 * Shows the test series of one category as a list of cards, each offering start or unlock
 * depending on the test's status. onViewCreated loads the saved user, reads the category id from
 * the arguments, queues a POST that sends both, and installs an adapter over testList. The
 * response handler parses each test with Gson into testList and tells the adapter to redraw, and
 * the adapter reads testList directly for every row and every click. Start opens the instruction
 * screen and unlock opens the purchase screen, each given the test's id and other fields as intent
 * extras.
 */
package com.bradabex.master.home;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.TestModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.purchase.UnlockActivity;
import com.bradabex.master.test.InstructionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    RecyclerView categoryRecyclerView;
    RecyclerView.Adapter categoryAdapter;
    RecyclerView.LayoutManager categoryLayoutManager;
    /**
     * userID comes from the saved user and categoryID from the arguments. getParams reads both
     * when the request is sent.
     */
    String userID, categoryID;
    ProgressBar progressBar;
    SharedPreferences sharedPref;
    /**
     * Holds the last parsed test; each one is also added to testList.
     */
    TestModel test;
    ArrayList<TestModel> testList;

    public CategoryFragment() {
        // Required empty public constructor, with which the system recreates the fragment
    }

    /**
     * Sent as cat_id in the request body. Kept in the arguments, so a recreated fragment has it.
     */
    public CategoryFragment(String categoryID) {
        Bundle args = new Bundle();
        args.putString("categoryID", categoryID);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The saved user is JSON under save_user_key, decoded by Gson. Only its id is used here.
        sharedPref = getContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String strObject = sharedPref.getString(getString(R.string.save_user_key), null);
        Gson gson = new Gson();
        UserModel user = gson.fromJson(strObject, UserModel.class);
        userID = user.getId();
        categoryID = getArguments().getString("categoryID");
        // testList and progressBar must exist before getExamList runs, because it shows the bar at
        // once and its response appends to the list.
        testList = new ArrayList<>();
        progressBar = view.findViewById(R.id.progressBarCategory);
        getExamList();
        // The response handler calls notifyDataSetChanged on categoryAdapter, which is assigned
        // below, after the request is queued.
        categoryRecyclerView = view.findViewById(R.id.category_recyler_view);
        categoryLayoutManager = new LinearLayoutManager(getContext());
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new CategoryAdapter();
        categoryRecyclerView.setAdapter(categoryAdapter);

    }

    private void getExamList() {

        if (LibraryFunctions.isNetworkConnected(getContext())) {
            // The bar is shown only when online. Offline, it stays hidden and a toast explains
            // why.
            progressBar.setVisibility(View.VISIBLE);
            String url = "https://books.example/master/api/TestSeriesController/get_test_list";
            RequestQueue queue = LibraryFunctions.requestQueue(getContext());
            StringRequest testListRequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The fragment has left its screen: no context for a toast.
                    if (!isAdded()) return;
                    JSONObject mainObj;
                    try {
                        mainObj = new JSONObject(response);
                        // The server's message is logged on every parsed response, whether it
                        // reports success or not.
                        Log.e("nadm", "" + mainObj.getString("message"));
                        // status is compared as the string true.
                        if (mainObj.getString("status").equals("true")) {
                            // data is read as a string and parsed again, which accepts either a
                            // JSON array or a string holding one.
                            JSONArray data = new JSONArray(mainObj.getString("data"));
                            for (int i = 0; i < data.length(); i++) {
                                Gson gson = new Gson();
                                // Each element is turned back into JSON text, and Gson maps it
                                // onto TestModel's fields by name.
                                test = gson.fromJson(data.getString(i), TestModel.class);
                                testList.add(test);
                                // Called once per element, so with three tests the adapter is told
                                // to redraw three times.
                                categoryAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any status other than true shows the server's message after the
                            // prefix @!.
                            Toast.makeText(getContext(), "@!" + mainObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hidden after both the success path and a parse failure. The early return
                    // above skips this when the fragment is detached.
                    progressBar.setVisibility(View.GONE);
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) return;
                            progressBar.setVisibility(View.GONE);
                            // The toast shows the error's string form after the prefix 5.
                            Toast.makeText(getContext(), "5" + error, Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cat_id", categoryID);
                    params.put("Content-Type", "application/json");
                    params.put("user_id", userID);
                    return params;
                }
            };
            queue.add(testListRequest);
        } else {
            // Offline, no request is queued and the list stays empty.
            Toast.makeText(getContext(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the enclosing fragment's testList for its rows. The item count follows the list's
     * size, so the list must be filled before notifyDataSetChanged is called.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        SharedPreferences sharedPref;

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_category, parent, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
            holder.examName.setText(testList.get(position).getName());
            // String.valueOf turns the counts into text, because setText given a bare int would
            // look it up as a string resource id.
            holder.totalQuestions.setText(String.valueOf(testList.get(position).getTotal_questions()));
            holder.totalMarks.setText(String.valueOf(testList.get(position).getTotal_marks()));
            holder.totalTime.setText(String.valueOf(testList.get(position).getTotal_time()));

            // Only "free" and "purchased" hide the unlock button and show start. Other statuses
            // show unlock, a recycled row too.
            if (testList.get(position).getStatus().equals("free") || testList.get(position).getStatus().equals("purchased")) {
                if (testList.get(position).getStatus().equals("reattempt")) {
                    holder.btnStartTest.setText(R.string.reattempt);
                }
                holder.btnUnlockTest.setVisibility(View.GONE);
                holder.btnStartTest.setVisibility(View.VISIBLE);
            } else {
                holder.btnUnlockTest.setVisibility(View.VISIBLE);
                holder.btnStartTest.setVisibility(View.GONE);
            }

            // position is the index at bind time; the listeners use it to read testList when
            // clicked.
            holder.btnStartTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // InstructionActivity gets the test id together with its instruction and
                    // declaration text.
                    Intent intent = new Intent(getContext(), InstructionActivity.class);
                    intent.putExtra("id", testList.get(position).getId());
                    intent.putExtra("instruction", testList.get(position).getInstruction());
                    intent.putExtra("declaration", testList.get(position).getDeclaration());
                    startActivity(intent);
                }
            });

            holder.btnUnlockTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // UnlockActivity gets the id, name and price of the test to buy.
                    Intent intent = new Intent(getContext(), UnlockActivity.class);
                    intent.putExtra("id", testList.get(position).getId());
                    intent.putExtra("test_name", testList.get(position).getName());
                    intent.putExtra("price", testList.get(position).getPrice());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return testList.size();
        }

        /**
         * Looks up the six views once per inflated row, so binding does not search the layout
         * again.
         */
        private class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView examName, totalQuestions, totalMarks, totalTime;
            public Button btnStartTest, btnUnlockTest;

            public CategoryViewHolder(View view) {
                super(view);
                examName = view.findViewById(R.id.txt_exam_name);
                totalQuestions = view.findViewById(R.id.txt_total_questions);
                totalMarks = view.findViewById(R.id.txt_total_marks);
                totalTime = view.findViewById(R.id.txt_total_time);
                btnStartTest = view.findViewById(R.id.btn_start_test);
                btnUnlockTest = view.findViewById(R.id.btn_unlock_test);
            }
        }
    }
}
