/*
 * Reads categoryId from its arguments and sends two independent requests for the category: one for
 * its quizzes and one for its sub-categories. The quiz response builds a QuizAdapter over
 * quizModelList. The sub-category response fills a horizontal strip whose adapter calls back into
 * this fragment. Strip taps arrive in onMethodCallbackQuiz and filter the quiz adapter by
 * sub-category name, and lAll clears the filter. The responses can arrive in either order, so each
 * filter path first checks that quizAdapter exists.
 */
package com.bradabex.master.masterevooktestquiz.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.R;
import com.bradabex.master.home.adapters.QuizAdapter;
import com.bradabex.master.masterevooktestquiz.adpater.CategoryTypeSubQuizListAdapter;
import com.bradabex.master.models.MasterSubCategoryModel;
import com.bradabex.master.models.QuizModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the quizzes of one category, with a horizontal strip of its sub-categories that filters
 * the list when tapped.
 */
public class QuizFragment extends Fragment implements CategoryTypeSubQuizListAdapter.AdapterCallbackQuiz {
    View view;
    /**
     * Stays null until the quiz response has been parsed successfully.
     */
    QuizAdapter quizAdapter;
    /**
     * The same list object is shared with QuizAdapter, whose filter rewrites it in place.
     */
    ArrayList<QuizModel> quizModelList;
    ArrayList<MasterSubCategoryModel> masterSubCategoryModelArrayList;
    RecyclerView quiz_list, quiz_category_list;
    LinearLayout lAll;
    String categoryId;

    public QuizFragment() {
        // Required empty public constructor, with which the system recreates the fragment
    }

    /** The category id is kept in the arguments, so a recreated fragment has it. */
    public QuizFragment(String categoryId) {
        // The category id lives in the arguments bundle, which is what onCreateView reads.
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment was built with the one-argument constructor or restored with its
        // arguments; without arguments, getArguments returns null.
        categoryId = getArguments().getString("categoryId");
        view = inflater.inflate(R.layout.fragment_quiz, container, false);

        // Both lists are recreated with each new view, so a rebuilt view starts from empty instead
        // of appending to the previous data.
        quizModelList = new ArrayList<>();
        masterSubCategoryModelArrayList = new ArrayList<>();
        lAll = view.findViewById(R.id.lAll);
        quiz_list = view.findViewById(R.id.quiz_list_frag);
        quiz_category_list = view.findViewById(R.id.quiz_category_list);
        quiz_list.setLayoutManager(new GridLayoutManager(getContext(), 1));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        quiz_category_list.setLayoutManager(layoutManager);

        // Tapping lAll shows every quiz again.
        lAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the quizzes have loaded does nothing.
                if (quizAdapter != null) {
                    // The empty string takes the filter's empty-constraint branch, which restores
                    // the full snapshot.
                    quizAdapter.getFilter().filter("");
                }
            }
        });

        // Both requests are queued at once with no ordering between them.
        getQuizzes();
        getQuizSubCategory();

        return view;
    }

    private void getQuizzes() {
        RequestQueue queue = LibraryFunctions.requestQueue(getContext());
        // POSTs with catid in the query; the body of the request is empty.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/QuizController/getquiz" + "?catid=" + categoryId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("quiz", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only that exact message string leads to parsing; any other leaves
                            // quiz_list without an adapter.
                            if (jsonObject.getString("message").equals("successfull")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Uses the four-argument constructor because the filter
                                    // matches on subcategoryname.
                                    quizModelList.add(new QuizModel(
                                            object.getString("id"),
                                            object.getString("name"),
                                            object.getString("application_id"),
                                            object.getString("subcategoryname")));
                                }
                                // Passing the current count as size means every quiz gets a row,
                                // and filtered results never exceed it.
                                quizAdapter = new QuizAdapter(getContext(), quizModelList, quizModelList.size());
                                quiz_list.setAdapter(quizAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        queue.add(stringRequest);
    }

    private void getQuizSubCategory() {
        RequestQueue queue = LibraryFunctions.requestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/MasterController/getsubcategory" + "?catid=" + categoryId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("message").equals("successfull")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    masterSubCategoryModelArrayList.add(new MasterSubCategoryModel(
                                            object.getString("subcategoryid"),
                                            object.getString("subcategory")));
                                }
                                // Passing this fragment lets strip taps reach
                                // onMethodCallbackQuiz.
                                quiz_category_list.setAdapter(new CategoryTypeSubQuizListAdapter(getContext(), masterSubCategoryModelArrayList, QuizFragment.this));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void onMethodCallbackQuiz(String subcategory) {
        if (quizAdapter != null) {
            quizAdapter.getFilter().filter(subcategory);
        }
    }
}
