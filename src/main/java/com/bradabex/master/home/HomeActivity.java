/*
 * Runs the home screen. onCreate fires five independent POST requests through the shared queue,
 * and each response fills its own RecyclerView. Each loader parses the JSON, checks a success
 * marker (either "message" equal to "successfull" or "status" equal to "true"), appends rows to
 * its list field, and sets an adapter. Errors are only logged, which leaves that section empty.
 * Buttons open other screens, swap My Tests or My Packages into the fragment container, or re-show
 * the exams uncapped. The category adapter reports taps through onItemClick, which looks up
 * masterCategoryModelList by the tapped position.
 */
package com.bradabex.master.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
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
import com.bradabex.master.completeprepation.adaper.CompletePrepationListAdapter;
import com.bradabex.master.dailynews.DailyNewsActivity;
import com.bradabex.master.dailyquiz.DailyQuizActivity;
import com.bradabex.master.ebook.EbookActivity;
import com.bradabex.master.ebook.adapter.CategoryTypeListAdapter;
import com.bradabex.master.ebook.adapter.HomePageBannerAdapter;
import com.bradabex.master.home.adapters.UpComigMasterCategoryAdapter;
import com.bradabex.master.home.adapters.UpComingExamAdapter;
import com.bradabex.master.models.CompletePrepationExamModel;
import com.bradabex.master.models.DailyNewsModel;
import com.bradabex.master.models.HomepageBannerListModel;
import com.bradabex.master.models.MasterCategoryModel;
import com.bradabex.master.models.UpComingExamModel;
import com.bradabex.master.mypackages.MyPackagesFragment;
import com.bradabex.master.mytests.MyTestsFragment;
import com.bradabex.master.refrralcode.ReferralCodeActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home: banners, upcoming exams, daily news, complete-preparation exams and ebook categories,
 * links to the other screens, and My Tests / My Packages below.
 */
public class HomeActivity extends AppCompatActivity implements CategoryTypeListAdapter.OnItemClickListener {

    RecyclerView bannerList, upcomingList, newsList, examList, categoryList;
    /**
     * Each list is filled by one response and kept as a field so buttons and onItemClick can read
     * it later.
     */
    ArrayList<UpComingExamModel> upComingExamModelList;
    ArrayList<DailyNewsModel> dailyNewsModelArrayList;
    ArrayList<CompletePrepationExamModel> examModelList;
    ArrayList<MasterCategoryModel> masterCategoryModelList;
    /**
     * The shared queue; post reads it, so it must be set before any loader runs.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        upComingExamModelList = new ArrayList<>();
        dailyNewsModelArrayList = new ArrayList<>();
        examModelList = new ArrayList<>();
        masterCategoryModelList = new ArrayList<>();

        bannerList = findViewById(R.id.home_banner_list);
        upcomingList = findViewById(R.id.upcoming_exam_list);
        newsList = findViewById(R.id.daily_news_list);
        examList = findViewById(R.id.comp_prep_list);
        categoryList = findViewById(R.id.ebook_category_list);

        bannerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        upcomingList.setLayoutManager(new GridLayoutManager(this, 2));
        newsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        examList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The string becomes EbookActivity's "type" extra: "eBook" for all books, "trending" for
        // the trending ones.
        findViewById(R.id.btnAllEbooks).setOnClickListener(v -> openEbooks("eBook"));
        findViewById(R.id.btnTrendingEbooks).setOnClickListener(v -> openEbooks("trending"));
        findViewById(R.id.btnDailyNews).setOnClickListener(v -> startActivity(new Intent(this, DailyNewsActivity.class)));
        findViewById(R.id.btnDailyQuiz).setOnClickListener(v -> startActivity(new Intent(this, DailyQuizActivity.class)));
        findViewById(R.id.btnReferral).setOnClickListener(v -> startActivity(new Intent(this, ReferralCodeActivity.class)));
        // See all: the same exams in the "full" layout, one per row.
        findViewById(R.id.btnSeeAllExams).setOnClickListener(v -> {
            // Uses the list as loaded so far. If pressed before the exams arrive, the list is
            // empty and shows nothing, and the later response replaces this with the compact
            // adapter capped at 4.
            examList.setLayoutManager(new GridLayoutManager(this, 1));
            // Passing the list's own size as the cap shows every exam, e.g. all 9 of 9 rather than
            // 4.
            examList.setAdapter(new CompletePrepationListAdapter(this, examModelList, examModelList.size(), "full"));
        });
        // replace leaves only one fragment in the container, and each tap creates a fresh
        // instance.
        findViewById(R.id.btnMyTests).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, new MyTestsFragment()).commit());
        findViewById(R.id.btnMyPackages).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, new MyPackagesFragment()).commit());

        // Assigned before the five loaders below because each one goes through post.
        requestQueue = LibraryFunctions.requestQueue(this);
        // The requests run concurrently and may answer in any order; each response touches only
        // its own list and view.
        getBanners();
        getUpcomingExams();
        getDailyNews();
        getCompletePrepationExams();
        getMasterCategory();
    }

    private void openEbooks(String type) {
        Intent intent = new Intent(this, EbookActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Sends a POST with no parameters; a failure is printed and the listener never runs.
     */
    private void post(String url, Response.Listener<String> listener) {
        requestQueue.add(new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }));
    }

    private void getBanners() {
        post("https://publisher.example/master/api/MasterController/homebanner", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The marker is compared exactly; any other value leaves the banner list without
                // an adapter.
                if (jsonObject.getString("message").equals("successfull")) {
                    // Gson maps each element of "data" onto HomepageBannerListModel fields by
                    // name.
                    ArrayList<HomepageBannerListModel> banners = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                            new TypeToken<ArrayList<HomepageBannerListModel>>() {
                            }.getType());
                    bannerList.setAdapter(new HomePageBannerAdapter(HomeActivity.this, banners));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void getUpcomingExams() {
        post("https://publisher.example/master/api/MasterController/upcomingexam", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("message").equals("successfull")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // All four keys are read as strings. A missing key throws, and this
                        // section then gets no adapter at all.
                        upComingExamModelList.add(new UpComingExamModel(jsonObject1.getString("name"),
                                jsonObject1.getString("cat_id"),
                                jsonObject1.getString("subcat_id"),
                                jsonObject1.getString("showFragment")));
                    }
                    // The last argument caps the home grid at 4 exams.
                    upcomingList.setAdapter(new UpComigMasterCategoryAdapter(HomeActivity.this, upComingExamModelList, 4));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void getDailyNews() {
        post("https://publisher.example/master/api/QuizController/dailynews", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // This endpoint signals success with status "true" instead of a message.
                if (jsonObject.getString("status").equals("true")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        dailyNewsModelArrayList.add(new DailyNewsModel(jsonObject1.getString("id"),
                                jsonObject1.getString("title"),
                                jsonObject1.getString("description"),
                                jsonObject1.getString("ImagePath"),
                                jsonObject1.getString("ShortDescription")));
                    }
                    // News uses UpComingExamAdapter in its "home" mode, capped at 3 items.
                    newsList.setAdapter(new UpComingExamAdapter(HomeActivity.this, dailyNewsModelArrayList, "home", 3));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void getCompletePrepationExams() {
        post("https://publisher.example/master/api/comp-prep-exam-list", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("true")) {
                    // Exams arrive under "exams", not "data".
                    JSONArray jsonArray = jsonObject.getJSONArray("exams");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        examModelList.add(new CompletePrepationExamModel(jsonObject1.getString("id"),
                                jsonObject1.getString("name"),
                                jsonObject1.getString("thumnail"),
                                jsonObject1.getString("total_ebooks"),
                                jsonObject1.getString("total_videos"),
                                jsonObject1.getString("total_quizs")));
                    }
                    // Compact layout with at most 4 exams; the See-all button re-shows the same
                    // list uncapped.
                    examList.setAdapter(new CompletePrepationListAdapter(HomeActivity.this, examModelList, 4, "compact"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void getMasterCategory() {
        // Categories come from a different host than the other four sections.
        post("https://books-host.example/master/api/getcategory", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("message").equals("successfull")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject category = jsonArray.getJSONObject(i);
                        masterCategoryModelList.add(new MasterCategoryModel(category.getString("id"),
                                category.getString("name"),
                                category.getString("has_subcat")));
                    }
                    CategoryTypeListAdapter categoryTypeListAdapter = new CategoryTypeListAdapter(HomeActivity.this, masterCategoryModelList);
                    categoryList.setAdapter(categoryTypeListAdapter);
                    // Taps come back to onItemClick with the adapter position.
                    categoryTypeListAdapter.setOnItemClickListener(HomeActivity.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * An ebook category opens its books.
     */
    @Override
    public void onItemClick(int position) {
        // The position indexes masterCategoryModelList, the same list the adapter shows. Its id
        // and name are passed as "catId" and "catName".
        Intent intent = new Intent(this, CategoryFilterWiseActivity.class);
        intent.putExtra("catId", masterCategoryModelList.get(position).getId());
        intent.putExtra("catName", masterCategoryModelList.get(position).getName());
        startActivity(intent);
    }
}
