/*
 * Shows the test series of one category in a vertical list, with a horizontal strip of
 * sub-categories above it. onCreateView wires the views and sends only the sub-category request,
 * and that request's success listener starts the test series request, so the two network calls run
 * one after the other. Both are Volley POSTs whose JSON replies are parsed into model lists held
 * in fields, and new adapters then display those lists. Pull-to-refresh and a tap on lAll reload
 * the full series, while a tap on a sub-category comes back through onMethodCallback and filters
 * the loaded series by that sub-category's name.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.R;
import com.bradabex.master.home.adapters.TestSeriesAdapter;
import com.bradabex.master.masterevooktestquiz.adpater.TestSeriesSubCategoryAdapter;
import com.bradabex.master.models.MasterSubCategoryModel;
import com.bradabex.master.models.TestSeriesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the sub-category adapter's callback: the fragment passes itself in when it builds that
 * adapter, so taps on the strip come back here.
 */
public class TestSeriesFragment extends Fragment implements TestSeriesSubCategoryAdapter.AdapterCallback{
    View view;
     TestSeriesAdapter testSeriesAdapter;
    /**
     * Holds the series parsed from the latest response; it is cleared at the start of each load.
     */
    List<TestSeriesModel> testSeriesModelList;
     TestSeriesSubCategoryAdapter categoryTypeListAdapter;
    /**
     * Holds the sub-categories from the one sub-category request; onMethodCallback indexes into
     * this list by the position it receives.
     */
    ArrayList<MasterSubCategoryModel> masterSubCategoryModelArrayList;
    RecyclerView test_series_list,test_series_category_list;
    LinearLayout lAll;

    GridLayoutManager gridLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the arguments in onCreate and appended to both request URLs as it stands, without
     * URL encoding.
     */
    String categoryId;
    public TestSeriesFragment() {
        // Required empty public constructor, with which the system recreates the fragment
    }

    /**
     * The category id is appended as the catid query parameter of both requests this fragment
     * makes. It is kept in the arguments, so a recreated fragment has it.
     */
    public TestSeriesFragment(String categoryId) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id back under the same "categoryId" key the one-argument constructor writes.
        categoryId = getArguments().getString("categoryId");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_test_series, container, false);

        // Both lists are created anew with each view, so a rebuilt view starts with no series and
        // no sub-categories.
        testSeriesModelList = new ArrayList<>();
        masterSubCategoryModelArrayList = new ArrayList<>();
        lAll = view.findViewById(R.id.lAll);
         test_series_list = view.findViewById(R.id.test_series_list_frag);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        test_series_category_list = view.findViewById(R.id.test_series_category_list);
        // A grid of one column lays the series out as a single vertical list.
        gridLayoutManager = new GridLayoutManager(getContext(),1);
        test_series_list.setLayoutManager(gridLayoutManager);

        // Refresh and lAll both call getTestSeries, which builds a fresh adapter over every series
        // of the category, so any sub-category filter is dropped.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTestSeries();
            }
        });
        lAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTestSeries();
            }
        });

        //------------sub category
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Sub-categories scroll sideways in one row above the series list.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        test_series_category_list.setLayoutManager(layoutManager);



        // Only the sub-category request starts here; the series load follows from its response.
        getMasterCategory();

        return view;
    }

    /**
     * Empties the current list, then fetches all test series of the category and sets a new
     * adapter. Requests go through the app's one queue.
     */
    private void getTestSeries() {
        // Shows the spinner for lAll taps as well as pulls; the success and error listeners both
        // turn it off.
        swipeRefreshLayout.setRefreshing(true);
        // Emptied before the request goes out, so the old entries are gone from the list even if
        // the request later fails.
        testSeriesModelList.clear();
        String testSeriesUrl = "https://publisher.example/master/api/TestSeriesController/gettestseries" +"?catid="+categoryId;
        RequestQueue testSeriesQueue = LibraryFunctions.requestQueue(this.getContext());
        // A POST with no body; the category travels only in the query string.
        StringRequest testSeriesRequest = new StringRequest(Request.Method.POST, testSeriesUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        swipeRefreshLayout.setRefreshing(false);
                        Log.d("test",s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only the exact message "Successfull" counts as success; any other
                            // message leaves the list empty and no new adapter is set.
                            if (jsonObject.getString("message").equals("Successfull")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // The fifth argument is always the empty string; a missing key
                                    // makes getString throw JSONException, which jumps to the
                                    // catch and skips the adapter update below.
                                    TestSeriesModel testSeriesModel = new TestSeriesModel(
                                            object.getString("id"),
                                            object.getString("name"),
                                            object.getString("application_id"),
                                            object.getString("master_cat_id"),
                                            "",
                                            object.getString("master_cat_name"));
                                    testSeriesModelList.add(testSeriesModel);
                                }
                                // A new adapter is built on every successful load, with the list's
                                // item count at this moment as its third argument.
                                testSeriesAdapter = new TestSeriesAdapter(getContext(), testSeriesModelList,testSeriesModelList.size() );

                                test_series_list.setAdapter(testSeriesAdapter);
                                Collections.reverse(testSeriesModelList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipeRefreshLayout.setRefreshing(false);
                volleyError.printStackTrace();
            }
        });
        testSeriesQueue.add(testSeriesRequest);

    }

    /**
     * Fetches the sub-categories of categoryId once per view, fills the horizontal strip with
     * them, and through its success listener starts the series load.
     */
    private void getMasterCategory() {
        final RequestQueue requestQueue = LibraryFunctions.requestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://publisher.example/master/api/TestSeriesController/getsubcategory"+"?catid="+categoryId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The fragment has left its screen: no context to load the series with.
                        if (!isAdded()) return;
                        // This runs next, before parsing, so the test series load as soon as any
                        // sub-category response arrives, whatever its status. If this request
                        // fails, the series load only through refresh or lAll.
                        getTestSeries();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Here success means a "status" of "true", unlike the "message" check
                            // used by the series request.
                            if (jsonObject.getString("status").equals("true")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    MasterSubCategoryModel masterSubCategoryModel = new MasterSubCategoryModel(
                                            object.getString("subcategoryid"),
                                            object.getString("subcategory")
                                                    );
                                    masterSubCategoryModelArrayList.add(masterSubCategoryModel);
                                }
                                // Passing the fragment as the callback routes sub-category taps to
                                // onMethodCallback.
                                categoryTypeListAdapter = new TestSeriesSubCategoryAdapter(getContext(), masterSubCategoryModelArrayList,TestSeriesFragment.this);
                                test_series_category_list.setAdapter(categoryTypeListAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed sub-category request is only logged: the strip stays empty and the
                // series are not loaded until a refresh or an lAll tap.
                volleyError.printStackTrace();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Filters the shown series by the tapped sub-category's name, not its id. Before the first
     * successful series response no adapter exists, so the filter step is skipped.
     */
    @Override
    public void onMethodCallback(int position) {
        MasterSubCategoryModel masterSubCategoryModel = masterSubCategoryModelArrayList.get(position);
        testSeriesModelList.clear();
        if(testSeriesAdapter!=null){
            testSeriesAdapter.getFilter().filter(masterSubCategoryModel.getSubcategory());

        }
    }
}
