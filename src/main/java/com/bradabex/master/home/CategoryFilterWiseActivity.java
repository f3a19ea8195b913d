/*
 * Lists the ebooks of one category in a three-column grid, with a horizontal row of its
 * sub-categories above it. The category id and name come from the launching intent: the id goes
 * into both server requests, and the name becomes the toolbar's title text. getSubCatEbooks fills
 * the grid and runs on start, on every swipe refresh and on every sub-category tap, while
 * getMasterSubCategory fills the sub-category row once. A tap replaces catId with the
 * sub-category's id, so every later ebook request, refreshes included, asks for that sub-category
 * instead of the original category.
 */
package com.bradabex.master.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.ebook.adapter.SubCategoryTypeListAdapter;
import com.bradabex.master.home.adapters.EbookAdapter;
import com.bradabex.master.models.EbookModel;
import com.bradabex.master.models.MasterCategoryModel;
import com.bradabex.master.models.MasterSubCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFilterWiseActivity extends AppCompatActivity  implements SubCategoryTypeListAdapter.OnItemClickListener {
    TextView tvTitle;
    Toolbar toolbar;
    /**
     * catId starts as the intent's category id and is later overwritten by onItemClick. catName
     * only sets the title.
     */
    String catName, catId;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerViewCat, recyclerView;
    ArrayList<EbookModel> ebookModelList;
    ArrayList<MasterCategoryModel> masterCategoryModelList;
    ArrayList<MasterSubCategoryModel> masterSubCategoryModelList;
    private SubCategoryTypeListAdapter categoryTypeListAdapter;
    Intent intent;
    GridLayoutManager gridLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter_wise);

        // The lists are created before the first request is queued, since both response handlers
        // append to them.
        ebookModelList = new ArrayList<>();
        masterCategoryModelList = new ArrayList<>();
        masterSubCategoryModelList = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        tvTitle = toolbar.findViewById(R.id.tvTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("All Ebooks");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        intent = getIntent();
        catId = intent.getStringExtra("catId");
        catName = intent.getStringExtra("catName");
        tvTitle.setText(catName);
        // Found before getSubCatEbooks runs, because that method toggles the refresh indicator at
        // once.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.ebook_sub_list);
        recyclerViewCat = findViewById(R.id.recyclerViewSubCat);

        // Three books per row.
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSubCatEbooks();
            }
        });
        getSubCatEbooks();

        LinearLayoutManager catLayoutManager = new LinearLayoutManager(this);
        catLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerViewCat.setLayoutManager(catLayoutManager);
        getMasterSubCategory();
    }
    private void getSubCatEbooks() {
        // The spinner is shown on every call and hidden in every outcome: after a response, after
        // a network error and when offline.
        swipeRefreshLayout.setRefreshing(true);

        if (LibraryFunctions.isNetworkConnected(this)){
            swipeRefreshLayout.setRefreshing(true);
            // The list is emptied as the request is sent, so a refresh or a sub-category tap
            // replaces the grid's books instead of adding to them.
            ebookModelList.clear();
            // catId goes in the query string, so for catId 7 the request ends in ?catid=7. The
            // POST carries no body fields.
            String url = "https://books.example/master/api/MasterController/getebook?catid=" + catId;
            RequestQueue queue = LibraryFunctions.requestQueue(this);

            StringRequest st_req = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.d("ebook",response);
                    JSONObject mainObj;
                    try {
                        mainObj = new JSONObject(response);
                        // Only the exact message successfull counts as success. Any other message
                        // shows a toast and leaves the list empty.
                        if (mainObj.getString("message").equals("successfull")) {
                            JSONArray jsonArray = mainObj.getJSONArray("data");
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                JSONObject INDV = jsonArray.getJSONObject(i);

                                // Each field is read with getString, which throws JSONException if
                                // a key is absent. The catch then shows the same toast, and the
                                // books parsed before the failing entry stay in the list, but no
                                // new adapter is set.
                                ebookModelList.add(
                                        new EbookModel(
                                                INDV.getString("id"),
                                                INDV.getString("book_name"),
                                                INDV.getString("cover_img"),
                                                INDV.getString("description"),
                                                INDV.getString("application_id"),
                                                INDV.getString("pdf_url"),
                                                INDV.getString("book_key"),
                                                "",
                                                "",
                                                "",
                                                INDV.getString("categoryid"),
                                                "",
                                                INDV.getString("view_count"),
                                                INDV.getString("likes"),
                                                INDV.getString("reviews"),
                                                INDV.getString("rating")

                                        )
                                );
                            }
                            // A new adapter is built on every successful response and given the
                            // list and its current size.
                            recyclerView.setAdapter(new EbookAdapter(CategoryFilterWiseActivity.this, ebookModelList, ebookModelList.size()));
                        } else {
                            Toast.makeText(CategoryFilterWiseActivity.this,"Error",Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CategoryFilterWiseActivity.this,"Error",Toast.LENGTH_SHORT).show();
                    }

                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            swipeRefreshLayout.setRefreshing(false);
                            error.printStackTrace();
                            // The leading empty string turns a null error message into the text
                            // null in the toast.
                            Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
            queue.add(st_req);

        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }
    private void getMasterSubCategory() {
        // Queued right after the first ebook request, with the same catId. The two responses fill
        // separate lists and views, so the order in which they arrive does not matter.
        String url = "https://books.example/master/api/MasterController/getsubcategory?catid=" + catId;
        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest st_req = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                JSONObject mainObj;
                try {
                    mainObj = new JSONObject(response);
                    if (mainObj.getString("message").equals("successfull")) {
                        JSONArray jsonArray = mainObj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject INDV = jsonArray.getJSONObject(i);
                            // Entries are appended without clearing; the method runs once, from
                            // onCreate.
                            masterSubCategoryModelList.add(new MasterSubCategoryModel(INDV.getString("subcategoryid"), INDV.getString("subcategory")));
                        }
                        // The row adapter and onItemClick share masterSubCategoryModelList, so a
                        // tapped position indexes the same entry shown in the row.
                        categoryTypeListAdapter = new SubCategoryTypeListAdapter(CategoryFilterWiseActivity.this, masterSubCategoryModelList);
                        recyclerViewCat.setAdapter(categoryTypeListAdapter);
                        categoryTypeListAdapter.setOnItemClickListener(CategoryFilterWiseActivity.this);
                    }

                } catch (JSONException e) {
                    // Parse failures and server errors here are only logged; the row then stays
                    // empty, with no message to the user.
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                });
        queue.add(st_req);
    }


    @Override
    public void onItemClick(int position) {
        MasterSubCategoryModel masterSubCategoryModel = masterSubCategoryModelList.get(position);
        // The grid (and a later swipe refresh) now shows the tapped sub-category's books.
        catId = masterSubCategoryModel.getSubcategoryid();
        getSubCatEbooks();
    }
}
