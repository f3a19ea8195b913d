/*
 * Shows a three-column grid of e-books, plus a horizontal strip of categories fetched from a
 * separate endpoint. The grid is loaded from either the full book list or the trending list,
 * chosen by the "type" extra. ebookModelList is the one list that every loader clears and refills,
 * and each successful load builds a new EbookAdapter over it; the search box filter and the
 * refresh and "All" controls act on that adapter. Tapping a category replaces the grid with that
 * category's books, and "All" or a pull-to-refresh reloads the list chosen at start, but only
 * while the grid holds books. The search box stays disabled until a book list response arrives.
 */
package com.bradabex.master.ebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.google.android.material.tabs.TabLayout;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.ebook.adapter.CategoryTypeListAdapter;
import com.bradabex.master.home.adapters.EbookAdapter;
import com.bradabex.master.models.EbookModel;
import com.bradabex.master.models.MasterCategoryModel;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EbookActivity extends AppCompatActivity implements CategoryTypeListAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    RecyclerView recyclerViewCat;
    SwipeRefreshLayout swipeRefreshLayout;
    EbookAdapter ebookAdapter;
    /**
     * Shared by getEbooks, getEbooksTreding and onItemClick. Each clears it before refilling, and
     * it is reversed in place after each successful load.
     */
    ArrayList<EbookModel> ebookModelList;

    /**
     * Filled by getMasterCategory, which appends without clearing. onItemClick indexes into it by
     * the tapped position.
     */
    ArrayList<MasterCategoryModel> masterCategoryModelList;
    private CategoryTypeListAdapter categoryTypeListAdapter;
    /**
     * Copy of the "type" extra: exactly "eBook" selects the full list and any other value selects
     * the trending list. It is dereferenced with equals, so the extra must be present.
     */
    String typeApi;
    private EditText tvSearchBook;
    TabLayout filter_list;
    Toolbar toolbar;
    Intent intent;
    GridLayoutManager gridLayoutManager;
    /**
     * Made visible, together with the category strip, after a book list loads successfully.
     */
    LinearLayout lAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook);

        ebookModelList = new ArrayList<>();
        masterCategoryModelList = new ArrayList<>();

        intent = getIntent();
        typeApi = intent.getStringExtra("type");

        tvSearchBook = findViewById(R.id.tvEbookSearch);
        lAll = findViewById(R.id.lAll);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("All Ebooks");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EbookActivity.this.finish();
            }
        });


        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.ebook_list);
        recyclerViewCat = findViewById(R.id.recyclerViewCat);

        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Refresh reloads from the same endpoint that onCreate chose, and only when the grid
        // already holds books; otherwise it only stops the spinner. The adapter exists once a
        // list has loaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (ebookAdapter != null) {
                    ebookAdapter.notifyDataSetChanged();
                }

                if (!ebookModelList.isEmpty()) {

                    if (typeApi.equals("eBook")) {
                        getEbooks();
                    } else {
                        getEbooksTreding();
                    }

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }


            }

        });

        // The initial load uses the same endpoint choice as refresh and "All". It is queued before
        // getMasterCategory, but the two requests are independent and their responses can arrive
        // in either order.
        if (typeApi.equals("eBook")) {
            getEbooks();
        } else {
            getEbooksTreding();
        }

        // Re-enables search and, when the grid holds books, reloads the starting list, which drops
        // any category selection. With an empty list the click only redraws.
        lAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ebookAdapter != null) {
                    ebookAdapter.notifyDataSetChanged();
                }
                tvSearchBook.setEnabled(true);
                if (!ebookModelList.isEmpty()) {
                    if (typeApi.equals("eBook")) {
                        getEbooks();
                    } else {
                        getEbooksTreding();
                    }
                }
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewCat.setLayoutManager(layoutManager);

        getMasterCategory();

        // Disabled here and enabled by a book-list response, so no query can be typed before the
        // first load answers.
        tvSearchBook.setEnabled(false);
        // Once a list has built the adapter, every callback forwards the current text to its
        // filter. Empty text is passed as "" so the adapter can fall back to its full list.
        // beforeTextChanged sees the text as it was before the edit.
        tvSearchBook.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (ebookAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    ebookAdapter.getFilter().filter("");
                } else {
                    ebookAdapter.getFilter().filter(s.toString());
                }


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ebookAdapter == null) {
                    return;
                }

                if (TextUtils.isEmpty(s)) {
                    ebookAdapter.getFilter().filter("");
                } else {
                    ebookAdapter.getFilter().filter(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ebookAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString())) {
                    ebookAdapter.getFilter().filter("");
                } else {
                    ebookAdapter.getFilter().filter(s.toString());
                }

            }
        });

    }

    /**
     * Fetches the full book list by POST and rebuilds the grid from it. The spinner is shown
     * first; without a network it is stopped and a toast is shown, and nothing else changes.
     * Otherwise the shared list is cleared before the request is queued, so it stays empty until
     * the response is parsed.
     */
    public void getEbooks() {

        swipeRefreshLayout.setRefreshing(true);

        if (LibraryFunctions.isNetworkConnected(this)) {
            swipeRefreshLayout.setRefreshing(true);
            ebookModelList.clear();
            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            String URL = "https://books-host.example/master/api/MasterController/booklist";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.d("ebook", response);

                    // Search is enabled on any response, including one whose message is not the
                    // success value or whose body fails to parse.
                    tvSearchBook.setEnabled(true);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("message");
                        // Only a message of exactly "successfull" counts as success. Any other
                        // message leaves the list empty and builds no new adapter.
                        if (status.equals("successfull")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each entry must carry every key read below. getString throws
                            // JSONException on a missing key, which ends the loop: no adapter is
                            // built for this response, and the entries added so far stay in the
                            // list. Numeric values are returned as their text.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectss = jsonArray.getJSONObject(i);
                                String id = jsonObjectss.getString("id");
                                String book_name = jsonObjectss.getString("book_name");
                                String cover_img = jsonObjectss.getString("cover_img");
                                String description = jsonObjectss.getString("description");
                                String application_id = jsonObjectss.getString("application_id");
                                String demo_pdf_path = jsonObjectss.getString("demo_pdf_path");
                                // pdf_url, book_key, comming_soon_platform, comming_soon_img and
                                // shortcode are not read from this response and go into the model
                                // as empty strings.
                                String pdf_url = "";
                                String book_key = "";
                                String comming_soon_platform = "";
                                String comming_soon_img = "";
                                String categoryid = jsonObjectss.getString("categoryid");
                                String shortcode = "";
                                String view_count = jsonObjectss.getString("view_count");
                                String likes = jsonObjectss.getString("likes");
                                String reviews = jsonObjectss.getString("reviews");
                                String rating = jsonObjectss.getString("rating");


                                ebookModelList.add(new EbookModel(id, book_name, cover_img, description, application_id, demo_pdf_path, pdf_url, book_key, comming_soon_platform, comming_soon_img, categoryid, shortcode, view_count, likes, reviews, rating));

                            }

                            // A fresh adapter is built over the shared list on every successful
                            // load, with the loaded count as its size argument. The search box and
                            // the controls read ebookAdapter, so they act on the newest one.
                            ebookAdapter = new EbookAdapter(EbookActivity.this, ebookModelList, ebookModelList.size());
                            recyclerView.setAdapter(ebookAdapter);

                            // The reversal runs after the adapter is built and attached, on the
                            // same list object that was just passed to it.
                            Collections.reverse(ebookModelList);

                            recyclerViewCat.setVisibility(View.VISIBLE);
                            lAll.setVisibility(View.VISIBLE);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure stops the spinner and shows Volley's message; a null message is
                    // shown as the text "null". The list was already cleared and stays empty, and
                    // search keeps its previous enabled state.
                    error.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

            requestQueue.add(stringRequest);

        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as getEbooks, posted to the trending endpoint, with the same success check, field
     * parsing, adapter rebuild and reversal.
     */
    public void getEbooksTreding() {

        swipeRefreshLayout.setRefreshing(true);
        if (LibraryFunctions.isNetworkConnected(this)) {
            swipeRefreshLayout.setRefreshing(true);
            ebookModelList.clear();
            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            String URL = "https://books-host.example/master/api/MasterController/trending_books";


            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.d("ebook", response);


                    tvSearchBook.setEnabled(true);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("message");
                        // As in getEbooks, any message other than "successfull" leaves the cleared
                        // list empty.
                        if (status.equals("successfull")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectss = jsonArray.getJSONObject(i);
                                String id = jsonObjectss.getString("id");
                                String book_name = jsonObjectss.getString("book_name");
                                String cover_img = jsonObjectss.getString("cover_img");
                                String description = jsonObjectss.getString("description");
                                String application_id = jsonObjectss.getString("application_id");
                                String demo_pdf_path = jsonObjectss.getString("demo_pdf_path");
                                String pdf_url = "";
                                String book_key = "";
                                String comming_soon_platform = "";
                                String comming_soon_img = "";
                                String categoryid = jsonObjectss.getString("categoryid");
                                String shortcode = "";
                                String view_count = jsonObjectss.getString("view_count");
                                String likes = jsonObjectss.getString("likes");
                                String reviews = jsonObjectss.getString("reviews");
                                String rating = jsonObjectss.getString("rating");

                                ebookModelList.add(new EbookModel(id, book_name, cover_img, description, application_id, demo_pdf_path, pdf_url, book_key, comming_soon_platform, comming_soon_img, categoryid, shortcode, view_count, likes, reviews, rating));

                            }

                            ebookAdapter = new EbookAdapter(EbookActivity.this, ebookModelList, ebookModelList.size());
                            recyclerView.setAdapter(ebookAdapter);

                            Collections.reverse(ebookModelList);

                            recyclerViewCat.setVisibility(View.VISIBLE);
                            lAll.setVisibility(View.VISIBLE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

            requestQueue.add(stringRequest);

        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the category strip with no network check and no spinner. It appends to
     * masterCategoryModelList without clearing it; onCreate calls it once.
     */
    private void getMasterCategory() {
        RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
        String URL = "https://books-host.example/master/api/getcategory";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("message");
                    if (status.equals("successfull")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectss = jsonArray.getJSONObject(i);
                            String id = jsonObjectss.getString("id");
                            String name = jsonObjectss.getString("name");

                            String has_subcat = jsonObjectss.getString("has_subcat");

                            masterCategoryModelList.add(new MasterCategoryModel(id, name, has_subcat));


                        }

                        // The click listener is registered after the adapter is attached, so taps
                        // reach onItemClick with the tapped position.
                        categoryTypeListAdapter = new CategoryTypeListAdapter(EbookActivity.this, masterCategoryModelList);
                        recyclerViewCat.setAdapter(categoryTypeListAdapter);
                        categoryTypeListAdapter.setOnItemClickListener(EbookActivity.this);


                    } else {

                        // A non-success message for categories shows a "no books" toast and leaves
                        // the book grid untouched.
                        Toast.makeText(EbookActivity.this, "No books available..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed category request is only logged, and the strip stays empty.
                error.printStackTrace();

            }
        });
        requestQueue.add(stringRequest);
    }


    /**
     * Replaces the grid with the books of the tapped category, passing the category id as a catid
     * query parameter. Unlike the list loaders, it checks a "status" field that must equal "true".
     * It does no network check, does not start the spinner and does not clear the list until
     * non-empty data arrives.
     */
    @Override
    public void onItemClick(int position) {

        // The position comes from the category adapter and indexes masterCategoryModelList
        // directly, so both must hold the same entries in the same order.
        MasterCategoryModel model = masterCategoryModelList.get(position);

        RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
        String URL = "https://books-host.example/master/api/MasterController/getebook?catid=" + model.getId();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops the spinner in case a refresh started it; this request never starts it
                // itself.
                swipeRefreshLayout.setRefreshing(false);
                Log.d("ebook", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array leaves the current list and grid as they were, with
                        // no message.
                        if (jsonArray.length() > 0) {
                            ebookModelList.clear();
                            if (ebookAdapter != null) {
                                ebookAdapter.notifyDataSetChanged();
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectss = jsonArray.getJSONObject(i);
                                String id = jsonObjectss.getString("id");
                                String book_name = jsonObjectss.getString("book_name");
                                String cover_img = jsonObjectss.getString("cover_img");
                                String description = jsonObjectss.getString("description");
                                String application_id = jsonObjectss.getString("application_id");
                                String demo_pdf_path = jsonObjectss.getString("demo_pdf_path");
                                String pdf_url = "";
                                String book_key = "";
                                String comming_soon_platform = "";
                                String comming_soon_img = "";
                                String categoryid = jsonObjectss.getString("categoryid");
                                String shortcode = "";
                                String view_count = jsonObjectss.getString("view_count");
                                String likes = jsonObjectss.getString("likes");
                                String reviews = jsonObjectss.getString("reviews");
                                String rating = jsonObjectss.getString("rating");

                                ebookModelList.add(new EbookModel(id, book_name, cover_img, description, application_id, demo_pdf_path, pdf_url, book_key, comming_soon_platform, comming_soon_img, categoryid, shortcode, view_count, likes, reviews, rating));

                            }

                            // As in the list loaders, a new adapter is built and attached, then
                            // the list is reversed in place. Search and lAll are not changed here.
                            ebookAdapter = new EbookAdapter(EbookActivity.this, ebookModelList, ebookModelList.size());
                            recyclerView.setAdapter(ebookAdapter);

                            Collections.reverse(ebookModelList);
                        }

                    } else {

                        // A status other than "true" keeps the current list, redraws it and shows
                        // a toast.
                        if (ebookAdapter != null) {
                            ebookAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(getApplicationContext(), "No books are available for this category..", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The book-list requests show network errors the same way.
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        requestQueue.add(stringRequest);

    }

}
