/*
 * Shows a read-only walkthrough of a finished test: it fetches the question list for the test and
 * assessment ids passed in the intent, then pages through the questions in a ViewPager with next
 * and previous buttons. The Volley callback fills questionList, which the inner QuestionAdapter
 * reads to build each page, marking the correct option and the user's own answer with background
 * colors. A language spinner sets the shared lang field and rebuilds the pages, switching question
 * text, options and explanation between the English and Hindi fields of QuestionModel.
 */
package com.bradabex.master.solution;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.QuestionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolutionActivity extends AppCompatActivity {

    /**
     * Holds the activity itself; the adapter passes it to Glide so image loads follow this
     * activity's lifecycle.
     */
    Context context;
    /**
     * Filled only by the network response and read by the adapter on each page build; it starts
     * empty, so the pager shows no pages until the request succeeds.
     */
    ArrayList<QuestionModel> questionList;
    QuestionAdapter questionAdapter;
    ViewPager viewPager;
    /**
     * Compared against the R.string.select_lang_eng text in instantiateItem; any other value
     * selects the Hindi fields.
     */
    String lang;
    /**
     * Sent to the server as test_id and assessment_id; both come from the launching intent's "id"
     * and "assessment_id" extras.
     */
    String testID,assesmentid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution);

        Toolbar toolbar = findViewById(R.id.toolbar_solution);
        toolbar.setTitle("Solutions");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        // English is shown until the spinner reports a selection.
        lang = getString(R.string.select_lang_eng);

        testID = getIntent().getStringExtra("id");
        assesmentid = getIntent().getStringExtra("assessment_id");
        Log.d("asses_id",assesmentid);
        Log.d("test_id",testID);
        questionList = new ArrayList<>();

        // The adapter is attached while the list is still empty and the request is queued only
        // afterwards, so the response callback finds questionAdapter already set.
        viewPager = findViewById(R.id.view_pager_solutions);
        questionAdapter = new QuestionAdapter();
        viewPager.setAdapter(questionAdapter);

        getQuestionList();

        Spinner spinLang = findViewById(R.id.spinnerSolutionLang);

        // The English entry in R.array.lang_titles must have exactly the text of
        // R.string.select_lang_eng, because the adapter picks the language by string comparison.
        ArrayAdapter<CharSequence> adapterLang = ArrayAdapter.createFromResource(this, R.array.lang_titles, android.R.layout.simple_spinner_item);
        adapterLang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Both listener and adapter are set in onCreate, so the selection the spinner reports for
        // its first item also passes through here.
        spinLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lang = parent.getItemAtPosition(position).toString();
                int currentPage = viewPager.getCurrentItem();
                // PagerAdapter's default getItemPosition keeps existing pages, so
                // notifyDataSetChanged would not redraw them in the new language; detaching and
                // reattaching the adapter forces every page to be inflated again, and the saved
                // index returns the user to the same page.
                viewPager.setAdapter(null);
                viewPager.setAdapter(questionAdapter);
                viewPager.setCurrentItem(currentPage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinLang.setAdapter(adapterLang);

        Button btnNext = findViewById(R.id.btn_next_solution);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last page; the previous button below likewise stops at page 0.
                if (viewPager.getCurrentItem() != questionList.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        Button btnPrev = findViewById(R.id.btn_prev_solution);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

    }

    /**
     * Any menu item, including the toolbar's up arrow enabled above, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the two ids as a JSON body and, on success, adds one QuestionModel per element of the
     * response's "data" array. Without a network connection only a toast is shown and the list
     * stays empty.
     */
    private void getQuestionList() {
        if (LibraryFunctions.isNetworkConnected(this)) {
            //Progress Dialog
            final ProgressDialog progress = new ProgressDialog(SolutionActivity.this);
            progress.setMessage(getString(R.string.getting_questions));
            progress.show();

            //Json
            final String url = "https://publisher.example/api/get-question-list.php";
            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            Map<String, String> params = new HashMap<>();
            params.put("test_id", testID);
            params.put("assessment_id",assesmentid);

            // The params map becomes the request body, for example
            // {"test_id":"12","assessment_id":"7"}.
            JSONObject mainJson = new JSONObject(params);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, mainJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        boolean status = response.getBoolean("status");
                        if (status) {
                            // "data" is read as text and parsed again, and each element is handed
                            // to Gson as its own JSON text.
                            JSONArray jsonArray = new JSONArray(response.getString("data"));
                            for (int j = 0; j < jsonArray.length(); j++) {
                                QuestionModel question = new Gson().fromJson(jsonArray.getString(j), QuestionModel.class);
                                questionList.add(question);
                                // Notifying after each element lets getCount grow with the list;
                                // with the default getItemPosition, pages already built are left
                                // as they are.
                                questionAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A false status shows the server's "message" text and adds no
                            // questions.
                            Toast.makeText(SolutionActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        Toast.makeText(SolutionActivity.this, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the success branch and the catch, so a response that fails
                    // JSON parsing still closes the dialog.
                    progress.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(SolutionActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
                    progress.dismiss();

                }
            });
            // Volley reads getCurrentTimeout in milliseconds, so the attempt may wait up to 50
            // seconds before the error listener runs.
            jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    // no retries: the error listener reports the failure
                    throw error;
                }
            });
            requestQueue.add(jsonObjectRequest);

        } else
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds each page as a plain inflated view; the view itself is the page key, which is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private class QuestionAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View fragView = LayoutInflater.from(SolutionActivity.this).inflate(R.layout.fragment_solution, container, false);

            TextView txtQuestionNo = fragView.findViewById(R.id.txt_question_no);
            TextView txtQuestion = fragView.findViewById(R.id.txt_question);
            TextView radioOptionA = fragView.findViewById(R.id.radio_option_a);
            TextView radioOptionB = fragView.findViewById(R.id.radio_option_b);
            TextView radioOptionC = fragView.findViewById(R.id.radio_option_c);
            TextView radioOptionD = fragView.findViewById(R.id.radio_option_d);
            TextView txtRightAns = fragView.findViewById(R.id.txt_right_answer);
            TextView txtExplanation = fragView.findViewById(R.id.txtExplanation);

            // Pages are numbered from one against the current list size, e.g. position 2 of 10
            // questions reads "Q.3/10".
            txtQuestionNo.setText("Q." + (position + 1) + "/" + questionList.size());

            if (lang.equals(getString(R.string.select_lang_eng))) {
                txtQuestion.setText(questionList.get(position).getQuestion_eng());
                radioOptionA.setText("a) " + questionList.get(position).getOption_a_eng());
                radioOptionB.setText("b) " + questionList.get(position).getOption_b_eng());
                radioOptionC.setText("c) " + questionList.get(position).getOption_c_eng());
                radioOptionD.setText("d) " + questionList.get(position).getOption_d_eng());
                txtExplanation.setText(questionList.get(position).getExplanation_eng());

            } else {
                txtQuestion.setText(questionList.get(position).getQuestion_hindi());
                radioOptionA.setText("a) " + questionList.get(position).getOption_a_hindi());
                radioOptionB.setText("b) " + questionList.get(position).getOption_b_hindi());
                radioOptionC.setText("c) " + questionList.get(position).getOption_c_hindi());
                radioOptionD.setText("d) " + questionList.get(position).getOption_d_hindi());
                txtExplanation.setText(questionList.get(position).getExplanation_hindi());
            }
            txtRightAns.setText("Right Answer: " + questionList.get(position).getCorrect_answer());

            // The correct option is highlighted first so the user's answer below can paint over
            // one option. A correct answer other than A to D leaves all four options unmarked.
            if (questionList.get(position).getCorrect_answer().equals("A")) {
                radioOptionA.setBackgroundColor(Color.parseColor("#DCEDC8"));
            } else if (questionList.get(position).getCorrect_answer().equals("B")) {
                radioOptionB.setBackgroundColor(Color.parseColor("#DCEDC8"));
            } else if (questionList.get(position).getCorrect_answer().equals("C")) {
                radioOptionC.setBackgroundColor(Color.parseColor("#DCEDC8"));
            } else if (questionList.get(position).getCorrect_answer().equals("D")) {
                radioOptionD.setBackgroundColor(Color.parseColor("#DCEDC8"));
            }

            // The user's answer keeps the #DCEDC8 highlight when it matches the correct one and
            // otherwise gets #FFCCCB; e.g. correct "B" and answer "D" leaves B in #DCEDC8 and D in
            // #FFCCCB. Any other answer value colors nothing further.
            if (questionList.get(position).getAnswer().getAnswer().equals("A")) {
                if (questionList.get(position).getCorrect_answer().equals("A")) {
                    radioOptionA.setBackgroundColor(Color.parseColor("#DCEDC8"));
                } else {
                    radioOptionA.setBackgroundColor(Color.parseColor("#FFCCCB"));
                }
            } else if (questionList.get(position).getAnswer().getAnswer().equals("B")) {
                if (questionList.get(position).getCorrect_answer().equals("B")) {
                    radioOptionB.setBackgroundColor(Color.parseColor("#DCEDC8"));
                } else {
                    radioOptionB.setBackgroundColor(Color.parseColor("#FFCCCB"));
                }
            } else if (questionList.get(position).getAnswer().getAnswer().equals("C")) {
                if (questionList.get(position).getCorrect_answer().equals("C")) {
                    radioOptionC.setBackgroundColor(Color.parseColor("#DCEDC8"));
                } else {
                    radioOptionC.setBackgroundColor(Color.parseColor("#FFCCCB"));
                }
            } else if (questionList.get(position).getAnswer().getAnswer().equals("D")) {
                if (questionList.get(position).getCorrect_answer().equals("D")) {
                    radioOptionD.setBackgroundColor(Color.parseColor("#DCEDC8"));
                } else {
                    radioOptionD.setBackgroundColor(Color.parseColor("#FFCCCB"));
                }
            }

            //Image Load
            if (questionList.get(position).getQuestion_img() != null) {
                // Reached only when the question has an image file name; the URL is the images
                // folder plus that name, and Glide loads it into the view asynchronously. The
                // option and explanation blocks below follow the same pattern, and since each page
                // is inflated fresh, an image that is not set keeps the layout's own visibility.
                ImageView imgQuestion = fragView.findViewById(R.id.imgQuestion);
                imgQuestion.setVisibility(View.VISIBLE);
                String image_url = "https://publisher.example/admin/images/" + questionList.get(position).getQuestion_img();
                Glide.with(context).load(image_url).into(imgQuestion);
            }

            if (questionList.get(position).getOption_a_img() != null) {
                ImageView imgOptionA = fragView.findViewById(R.id.imgOptionA);
                imgOptionA.setVisibility(View.VISIBLE);
                String image_url = "https://publisher.example/admin/images/" + questionList.get(position).getOption_a_img();
                Glide.with(context).load(image_url).into(imgOptionA);
            }
            if (questionList.get(position).getOption_b_img() != null) {
                ImageView imgOptionB = fragView.findViewById(R.id.imgOptionB);
                imgOptionB.setVisibility(View.VISIBLE);
                String image_url = "https://publisher.example/admin/images/" + questionList.get(position).getOption_b_img();
                Glide.with(context).load(image_url).into(imgOptionB);
            }
            if (questionList.get(position).getOption_c_img() != null) {
                ImageView imgOptionC = fragView.findViewById(R.id.imgOptionC);
                imgOptionC.setVisibility(View.VISIBLE);
                String image_url = "https://publisher.example/admin/images/" + questionList.get(position).getOption_c_img();
                Glide.with(context).load(image_url).into(imgOptionC);
            }
            if (questionList.get(position).getOption_d_img() != null) {
                ImageView imgOptionD = fragView.findViewById(R.id.imgOptionD);
                imgOptionD.setVisibility(View.VISIBLE);
                String image_url = "https://publisher.example/admin/images/" + questionList.get(position).getOption_d_img();
                Glide.with(context).load(image_url).into(imgOptionD);
            }
            if (questionList.get(position).getExplanation_img() != null) {
                ImageView imgExplanation = fragView.findViewById(R.id.imgExplanation);
                imgExplanation.setVisibility(View.VISIBLE);
                String image_url = "https://publisher.example/admin/images/" + questionList.get(position).getExplanation_img();
                Glide.with(context).load(image_url).into(imgExplanation);
            }

            // The view is added to the container here, since ViewPager does not attach the
            // returned object itself.
            container.addView(fragView);

            return fragView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets ViewPager drop pages away from the current one; a later visit
            // rebuilds it through instantiateItem with the current lang.
            container.removeView((View) object);
        }
    }
}
