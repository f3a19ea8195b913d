/*
 * Runs a timed multiple-choice test: it loads an assessment record by the id passed in the
 * launching intent, then that test's questions, and shows them one per page in a swipeable pager,
 * with a grid of numbered status tiles in a side drawer. Each question's answer object holds both
 * the chosen option letter and a status string. Option taps, Clear, Answer Later and page changes
 * all change that shared list in place, and the pager, grid and drawer counters read it back when
 * they rebind. A countdown starts once the assessment loads. Pausing posts the whole list with the
 * time left and closes the screen; submitting, by the user or when the timer ends, posts the list
 * and opens the result screen.
 */
package com.bradabex.master.test;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.models.AssessmentModel;
import com.bradabex.master.models.QuestionModel;
import com.bradabex.master.models.ResultModel;
import com.bradabex.master.result.ResultActivity;

import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends AppCompatActivity {

    /**
     * lang holds the selected language label and decides which text set the pager shows. timeLeft
     * is the last "HH:MM:SS" string written by the countdown, and it is the value a pause sends as
     * the remaining time.
     */
    String lang, assessmentID, testID, timeLeft;
    TextView remainingTime;
    AssessmentModel assessment;
    QuestionModel question;
    /**
     * Shared answer state: each entry's answer status is one of not_attempted, attempted,
     * not_answered or answer_later, and both adapters and the drawer counters read it straight
     * from here.
     */
    ArrayList<QuestionModel> questionList;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    ViewPager viewPager;
    QuestionAdapter questionAdapter;
    Context context;
    /**
     * Adapter for the drawer's grid of question-number tiles; it is kept as a field so
     * updateQuestionDrawer can rebind it.
     */
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Kept as a field so the pause and submit success paths can cancel it; cancelling stops
     * onFinish from firing a second submit after the screen has closed.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Glide in the pager adapter loads question images against this context.
        context = this;
        drawerLayout = findViewById(R.id.drawer_layout_test);
        ImageView btnOpen = findViewById(R.id.btnOpenTestDrawer);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counters and tile colours are refreshed only here and after the questions
                // load, so an answer picked on a page shows in the drawer the next time it is
                // opened.
                updateQuestionDrawer();
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        NavigationView navigationView = findViewById(R.id.navigation_view_test);
        recyclerView = findViewById(R.id.recycler_view_test_status);
        // Six question tiles per row.
        layoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TestStatusAdapter();
        recyclerView.setAdapter(adapter);

        // Starts on the Hindi text set until the spinner reports a selection.
        lang = getString(R.string.select_lang_hin);
        remainingTime = findViewById(R.id.txt_remaining_time);

        // The id extra names the assessment and is sent to both the assessment and question
        // endpoints; the assessment fetch queued next starts the whole loading chain.
        assessmentID = getIntent().getStringExtra("id");

        //Get All Assessment Data
        getAssesmentData();

        // Assigned after the assessment request is queued. This works because Volley delivers the
        // response on the main thread, which happens only after onCreate has returned and toolbar,
        // viewPager and questionList are all set.
        toolbar = findViewById(R.id.toolbar_test);
        Spinner spinner = findViewById(R.id.spinner_test);
        ArrayAdapter<CharSequence> langAdapter = ArrayAdapter.createFromResource(this,
                R.array.lang_titles, android.R.layout.simple_spinner_item);
        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lang = parent.getItemAtPosition(position).toString();
                // PagerAdapter keeps existing pages by default, so notifyDataSetChanged alone
                // would not redraw them. Detaching and reattaching the adapter forces every page
                // to be inflated again with the new language, and the saved index keeps the user
                // on the same question.
                int currentPage = viewPager.getCurrentItem();
                viewPager.setAdapter(null);
                viewPager.setAdapter(questionAdapter);
                viewPager.setCurrentItem(currentPage);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setAdapter(langAdapter);

        Button btnPause = findViewById(R.id.btn_pause);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Listener for pause Button
                confirmPauseTest();
            }
        });
        Button btnNext = findViewById(R.id.btn_next_question);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Listener for next question button
                if (viewPager.getCurrentItem() == questionList.size() - 1) {
                    // On the last page Next does not move; it asks whether to submit the test.
                    confirmTestSubmit();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        Button btnPrev = findViewById(R.id.btn_prev_question);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first question; there is no wrap-around.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
        Button btnClear = findViewById(R.id.btn_clear_response);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No question to clear while the list has not loaded.
                if (questionList.isEmpty()) {
                    return;
                }
                // Resets both the letter and the status. The blank answer falls to the default
                // case in instantiateItem, so rebuilding the pager leaves no option checked.
                int currentQuestion = viewPager.getCurrentItem();
                questionList.get(currentQuestion).getAnswer().setAnswer("");
                questionList.get(currentQuestion).getAnswer().setStatus("not_answered");
                // The same detach-and-reattach as the language switch, so the cleared page is
                // redrawn from the updated list.
                viewPager.setAdapter(null);
                viewPager.setAdapter(questionAdapter);
                viewPager.setCurrentItem(currentQuestion);
            }
        });

        Button btnAnswerLater = findViewById(R.id.btn_answer_later);
        btnAnswerLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as Clear: with no questions loaded there is no current entry to mark.
                if (questionList.isEmpty()) {
                    return;
                }
                int currentQuestion = viewPager.getCurrentItem();
                // Marks the question for later, then runs Next's click handler. On the last
                // question this opens the submit prompt instead of advancing, and the answer_later
                // status is kept whatever the user chooses.
                questionList.get(currentQuestion).getAnswer().setStatus("answer_later");
                btnNext.callOnClick();
            }
        });

        //set viewPagerAdapter
        questionList = new ArrayList<>();
        // The list is created here, after the button listeners are wired but before any click or
        // network callback can run, so every listener sees a non-null list.
        questionAdapter = new QuestionAdapter();

        viewPager = findViewById(R.id.view_pager_questions);
        viewPager.setAdapter(questionAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Visiting a question that has never been seen moves it from not_attempted to
                // not_answered, so the drawer can tell seen-but-unanswered questions apart from
                // unseen ones. Attempted and answer_later statuses are left unchanged. Page 0 is
                // shown without this callback, which is why the question loader does the same for
                // the first question.
                if(questionList.get(position).getAnswer().getStatus().equals("not_attempted")){
                    questionList.get(position).getAnswer().setStatus("not_answered");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * First loading step. It posts the assessment id and, on a true status, sets the toolbar title
     * and stores the test id. Only then does it start the question request and the countdown,
     * because both need fields from this record. With no network it shows a toast and nothing else
     * loads.
     */
    private void getAssesmentData() {
        //Functions for getting Assesment data
        if (LibraryFunctions.isNetworkConnected(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_assessment_data));
            progressDialog.show();
            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            String url = "https://publisher.example/api/get-assessment.php";
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("id", assessmentID);
            // The body is the JSON object {"id": assessmentID}.
            JSONObject jsonObject = new JSONObject(parms);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean status = response.getBoolean("status");
                                if (status) {
                                    Gson gson = new Gson();
                                    // The data field carries the assessment as a JSON string,
                                    // which Gson decodes into the model.
                                    assessment = gson.fromJson(response.getString("data"), AssessmentModel.class);

                                    toolbar.setTitle(assessment.getTest_name());
                                    setSupportActionBar(toolbar);

                                    testID = assessment.getTest_id();
                                    // The question request needs testID from this record, so it
                                    // cannot be sent before this point.
                                    getQuestionList();
                                    remainingTimeCounter();
                                } else {
                                    // A false status shows the server's message; the dialog is
                                    // still dismissed below.
                                    Toast.makeText(TestActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(TestActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // Reached after the success, refusal and caught-exception paths, so
                            // the dialog closes whenever a response arrives.
                            progressDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(TestActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Second loading step. It posts the test id and assessment id and appends each returned
     * question to questionList in server order; that order becomes the page order and the tile
     * numbering.
     */
    private void getQuestionList() {
        //Function for get question List
        if (LibraryFunctions.isNetworkConnected(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_questions));
            progressDialog.show();
            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            String url = "https://publisher.example/api/get-question-list.php";
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("test_id", testID);
            parms.put("assessment_id", assessmentID);
            JSONObject jsonObject = new JSONObject(parms);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean status = response.getBoolean("status");
                                if (status) {
                                    // data is a JSON-encoded string holding an array. It is parsed
                                    // here, and each element is then decoded into a question on
                                    // its own.
                                    JSONArray dataArray = new JSONArray(response.getString("data"));
                                    for (int j = 0; j < dataArray.length(); j++) {
                                        Gson gson = new Gson();
                                        question = gson.fromJson(dataArray.getString(j), QuestionModel.class);
                                        questionList.add(question);
                                    }
                                    // The pager shows page 0 without calling onPageSelected, so
                                    // the first question is moved from not_attempted to
                                    // not_answered here instead.
                                    if(questionList.get(0).getAnswer().getStatus().equals("not_attempted")){
                                        questionList.get(0).getAnswer().setStatus("not_answered");
                                    }
                                    // Both the pager and the drawer grid are told the list has
                                    // grown; until now both had a count of zero.
                                    questionAdapter.notifyDataSetChanged();
                                    updateQuestionDrawer();
                                } else {
                                    Toast.makeText(TestActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(TestActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(TestActivity.this, "#$" + error, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            // Every attempt is given a 50000 ms timeout, and retry rethrows the error at once, so
            // a failed request goes straight to the error listener.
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
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the countdown from the assessment times. java.sql.Time.valueOf parses "HH:MM:SS", and
     * both values share the same base date and zone, so their difference is a plain duration in
     * milliseconds.
     */
    private void remainingTimeCounter() {
        //set tic timer for remaining test time
        Time startTime = Time.valueOf(assessment.getStart_time());
        Time endTime = Time.valueOf(assessment.getEnd_time());
        // Example: start "10:00:00" and end "11:30:00" give 5,400,000 ms, a 90-minute test.
        long totalDuration = endTime.getTime() - startTime.getTime();
        long currentRemainingTime = totalDuration;
        // A resumed test counts down from the stored remaining time (a duration, as pause sends it)
        // instead of the full length.
        boolean isResumed = getIntent().getBooleanExtra("isResumed", false);
        if (isResumed) {
            Time remaining_time = Time.valueOf(assessment.getRemaining_time());
            // Subtracting midnight turns the clock-style value into milliseconds. Example:
            // "00:45:10" gives 2,710,000 ms.
            currentRemainingTime = remaining_time.getTime() - Time.valueOf("00:00:00").getTime();
        }
        // Ticks once per second from the chosen duration.
        countDownTimer = new CountDownTimer(currentRemainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3,725,000 ms gives 3725 s, then sec 5, minutes 2 and hours 1, shown as
                // "01:02:05". Hours wrap at 24.
                long seconds = millisUntilFinished / 1000;
                long sec = seconds % 60;
                long minutes = (seconds / 60) % 60;
                long hours = (seconds / 3600) % 24;
                timeLeft = String.format("%02d:%02d:%02d", hours, minutes, sec);
                remainingTime.setText(getString(R.string.time_left) + timeLeft);
            }

            @Override
            public void onFinish() {
                // When time runs out the test is submitted without a prompt. With no network this
                // only shows a toast, and the countdown does not restart.
                submitTest();
            }
        };
        countDownTimer.start();
    }

    /**
     * Choosing no only closes the dialog, and the test keeps running.
     */
    private void confirmPauseTest() {
        //Ask to user for confirm pause Test Dialog Box
        new AlertDialog.Builder(this).setTitle(R.string.confirm_pause_test_title)
                .setMessage(R.string.confirm_pause_test_msg).setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pauseTest();
                    }
                }
        ).setNegativeButton(R.string.no, null).show();
    }

    /**
     * Reached from Next on the last page; no closes the dialog and leaves the user on that page.
     */
    private void confirmTestSubmit() {
        //Dialog box for asking to submit test
        new AlertDialog.Builder(this).setTitle(R.string.confirm_test_submit_title)
                .setMessage(R.string.confirm_test_sumit_msg).setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitTest();
                    }
                }
        ).setNegativeButton(R.string.no, null).show();

    }

    /**
     * Saves progress on the server: the assessment id, the full question list and the time left.
     * Only a true status cancels the timer and closes the screen. On refusal, error or no network
     * the activity stays and the countdown keeps running.
     */
    private void pauseTest() {
        //function for pause Test
        if (LibraryFunctions.isNetworkConnected(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.pausing_test));
            progressDialog.show();
            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            String url = "https://publisher.example/api/pause-test.php";
            Gson gson = new Gson();
            // The whole list, including each answer letter and status, is serialized by Gson into
            // one string field.
            String json_string = gson.toJson(questionList);
            Log.i("pause test:", json_string);
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("id", assessmentID);
            parms.put("data", json_string);
            // The last "HH:MM:SS" string shown by the countdown.
            parms.put("remaining_time", timeLeft);
            JSONObject jsonObject = new JSONObject(parms);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean status = response.getBoolean("status");
                                if (status) {
                                    // The timer is cancelled before finish, so it cannot submit
                                    // after the pause has been saved.
                                    countDownTimer.cancel();
                                    finish();
                                } else {
                                    Toast.makeText(TestActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(TestActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(TestActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            // 50-second timeout, one retry, backoff multiplier 1.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the final answers, the assessment id and the serialized list. On a true status it
     * shows the server message, decodes the result record and opens the result screen with that
     * record's id. Like pause, any failure leaves the test on screen.
     */
    private void submitTest() {
        //function for submiting the test...
        if (LibraryFunctions.isNetworkConnected(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.submitting_test));
            progressDialog.show();
            RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
            String url = "https://publisher.example/api/submit-test.php";
            Gson gson = new Gson();
            String json_string = gson.toJson(questionList);
            Log.i("submit test:", json_string);
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("id", assessmentID);
            parms.put("data", json_string);
            JSONObject jsonObject = new JSONObject(parms);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean status = response.getBoolean("status");
                                if (status) {
                                    Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                    ResultModel resultData;
                                    Gson gson = new Gson();
                                    // The response data is a JSON string for the result model;
                                    // only its id is passed on.
                                    resultData = gson.fromJson(response.getString("data"), ResultModel.class);
                                    Intent intent = new Intent(TestActivity.this, ResultActivity.class);
                                    intent.putExtra("id", resultData.getId());
                                    startActivity(intent);
                                    // Cancelled so onFinish cannot submit again once the test has
                                    // closed.
                                    countDownTimer.cancel();
                                    finish();
                                } else {
                                    Toast.makeText(TestActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(TestActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(TestActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back never leaves directly. It goes through the pause prompt, so leaving always saves
     * answers and time on the server first.
     */
    @Override
    public void onBackPressed() {
        confirmPauseTest();
    }

    /**
     * Builds each page from scratch every time the pager instantiates it, reading the current lang
     * and the stored answer. Pages hold no state of their own, so rebuilding the adapter is how
     * text and selection are refreshed.
     */
    private class QuestionAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View views = LayoutInflater.from(TestActivity.this)
                    .inflate(R.layout.fragment_question, container, false);


            TextView txtQueNo = views.findViewById(R.id.txt_question_no);
            TextView txtQuestion = views.findViewById(R.id.txt_question);
            TextView radioA = views.findViewById(R.id.radio_option_a);
            TextView radioB = views.findViewById(R.id.radio_option_b);
            TextView radioC = views.findViewById(R.id.radio_option_c);
            TextView radioD = views.findViewById(R.id.radio_option_d);
            RadioGroup radioGroup = views.findViewById(R.id.radio_group_answers);

            // One-based counter, for example the third of 20 questions reads "Q.3/20".
            txtQueNo.setText("Q." + (position + 1) + "/" + questionList.size());
            // Any label other than the English one shows the Hindi text.
            if (lang.equals(getString(R.string.select_lang_eng))) {


                txtQuestion.setText(questionList.get(position).getQuestion_eng());
                radioA.setText("a) " + questionList.get(position).getOption_a_eng());
                radioB.setText("b) " + questionList.get(position).getOption_b_eng());
                radioC.setText("c) " + questionList.get(position).getOption_c_eng());
                radioD.setText("d) " + questionList.get(position).getOption_d_eng());

            } else {

                txtQuestion.setText(questionList.get(position).getQuestion_hindi());
                radioA.setText("a) " + questionList.get(position).getOption_a_hindi());
                radioB.setText("b) " + questionList.get(position).getOption_b_hindi());
                radioC.setText("c) " + questionList.get(position).getOption_c_hindi());
                radioD.setText("d) " + questionList.get(position).getOption_d_hindi());
            }
            // Each option tap writes its letter and the attempted status straight into the list
            // entry for this page's position. The drawer is not refreshed here, only when it is
            // next opened.
            radioA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionList.get(position).getAnswer().setAnswer("A");
                    questionList.get(position).getAnswer().setStatus("attempted");
                }
            });
            radioB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionList.get(position).getAnswer().setAnswer("B");
                    questionList.get(position).getAnswer().setStatus("attempted");
                }
            });

            radioC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionList.get(position).getAnswer().setAnswer("C");
                    questionList.get(position).getAnswer().setStatus("attempted");
                }
            });
            radioD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionList.get(position).getAnswer().setAnswer("D");
                    questionList.get(position).getAnswer().setStatus("attempted");
                }
            });
            Log.d("questionAnswer", questionList.get(position).getAnswer().getAnswer());
            // Restores the saved choice when a page is rebuilt. Any value other than the four
            // letters, including the blank written by Clear, leaves no option checked.
            switch (questionList.get(position).getAnswer().getAnswer()) {
                case "A":
                    radioGroup.check(R.id.radio_option_a);
                    break;
                case "B":
                    radioGroup.check(R.id.radio_option_b);
                    break;
                case "C":
                    radioGroup.check(R.id.radio_option_c);
                    break;
                case "D":
                    radioGroup.check(R.id.radio_option_d);
                    break;
                default:
                    radioGroup.clearCheck();
                    break;
            }

            // Image parts are optional. A non-null file name is appended to the image base address
            // and loaded with Glide; otherwise the view keeps the visibility set in the layout.
            if (questionList.get(position).getQuestion_img() != null) {
                ImageView imgQuestion = views.findViewById(R.id.imgQuestion);
                imgQuestion.setVisibility(View.VISIBLE);
                Glide.with(context).load("https://publisher.example/admin/images/" + questionList.get(position).getQuestion_img())
                        .into(imgQuestion);
            }
            if (questionList.get(position).getOption_a_img() != null) {
                ImageView imgQuestion = views.findViewById(R.id.imgOptionA);
                imgQuestion.setVisibility(View.VISIBLE);
                Glide.with(context).load("https://publisher.example/admin/images/" + questionList.get(position).getOption_a_img())
                        .into(imgQuestion);
            }

            if (questionList.get(position).getOption_b_img() != null) {
                ImageView imgQuestion = views.findViewById(R.id.imgOptionB);
                imgQuestion.setVisibility(View.VISIBLE);
                Glide.with(context).load("https://publisher.example/admin/images/" + questionList.get(position).getOption_b_img())
                        .into(imgQuestion);
            }
            if (questionList.get(position).getOption_c_img() != null) {
                ImageView imgQuestion = views.findViewById(R.id.imgOptionC);
                imgQuestion.setVisibility(View.VISIBLE);
                Glide.with(context).load("https://publisher.example/admin/images/" + questionList.get(position).getOption_c_img())
                        .into(imgQuestion);
            }
            if (questionList.get(position).getOption_d_img() != null) {
                ImageView imgQuestion = views.findViewById(R.id.imgOptionD);
                imgQuestion.setVisibility(View.VISIBLE);
                Glide.with(context).load("https://publisher.example/admin/images/" + questionList.get(position).getOption_d_img())
                        .into(imgQuestion);
            }
            // The page is added to the container itself and returned as its own key, which
            // isViewFromObject relies on.
            container.addView(views);
            return views;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes instantiateItem: the key is the page view, so it is removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Zero until the questions load, so the pager starts empty.
            return questionList.size();
        }
    }

    /**
     * Grid of numbered tiles in the drawer, one per question. Each tile is coloured by its
     * question's status, and tapping a tile jumps to that question.
     */
    private class TestStatusAdapter extends RecyclerView.Adapter<TestStatusAdapter.TestStatusViewHolder> {


        @NonNull
        @Override
        public TestStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TestActivity.this).inflate(R.layout.item_ques_no, parent, false);
            return new TestStatusViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TestStatusViewHolder holder, int position) {
            // Tiles show one-based numbers while positions stay zero-based.
            holder.quesNo.setText(String.valueOf(position + 1));

            // Colour mapping: not_attempted gets a white outline with black text, attempted is
            // green, not_answered is red, and answer_later is yellow with black text.
            if (questionList.get(position).getAnswer().getStatus().equals("not_attempted")) {
                holder.background.setBackground(getDrawable(R.drawable.rectangle_white_outline));
                holder.quesNo.setTextColor(getResources().getColor(R.color.black));
            } else if (questionList.get(position).getAnswer().getStatus().equals("attempted")) {
                holder.background.setBackgroundColor(getResources().getColor(R.color.green));
                holder.quesNo.setTextColor(getResources().getColor(R.color.white));
            } else if (questionList.get(position).getAnswer().getStatus().equals("not_answered")) {
                holder.background.setBackgroundColor(getResources().getColor(R.color.red));
                holder.quesNo.setTextColor(getResources().getColor(R.color.white));
            } else if (questionList.get(position).getAnswer().getStatus().equals("answer_later")) {
                holder.background.setBackgroundColor(getResources().getColor(R.color.yellow));
                holder.quesNo.setTextColor(getResources().getColor(R.color.black));
            }

            holder.quesNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumping through the pager also triggers onPageSelected, so an unseen
                    // question becomes not_answered once its tile is tapped.
                    viewPager.setCurrentItem(position);
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            });

        }


        @Override
        public int getItemCount() {
            return questionList.size();
        }

        /**
         * Holds the number text and the view whose background shows the status colour.
         */
        public class TestStatusViewHolder extends RecyclerView.ViewHolder {

            TextView quesNo;
            View background;

            public TestStatusViewHolder(@NonNull View itemView) {
                super(itemView);
                quesNo = itemView.findViewById(R.id.txtTestStatusQuesNo);
                background = itemView.findViewById(R.id.backgroundQuesNo);
            }
        }
    }

    /**
     * Counts each status across the list and writes the four totals into the drawer. Each question
     * matches at most one of the four distinct strings, so the totals never overlap, and a status
     * outside the four is counted in none.
     */
    private void updateQuestionDrawer() {
        int notAttempted = 0;
        int attempted = 0;
        int notAnswered = 0;
        int answerLater = 0;
        for (int i = 0; i < questionList.size(); i++) {
            if (questionList.get(i).getAnswer().getStatus().equals("not_attempted")) {
                notAttempted++;
            } else if (questionList.get(i).getAnswer().getStatus().equals("attempted")) {
                attempted++;
            }
            if (questionList.get(i).getAnswer().getStatus().equals("not_answered")) {
                notAnswered++;
            }
            if (questionList.get(i).getAnswer().getStatus().equals("answer_later")) {
                answerLater++;
            }
        }
        ((TextView) findViewById(R.id.totalNotAttempted)).setText(String.valueOf(notAttempted));
        ((TextView) findViewById(R.id.totalAttempted)).setText(String.valueOf(attempted));
        ((TextView) findViewById(R.id.totalNotAnswered)).setText(String.valueOf(notAnswered));
        ((TextView) findViewById(R.id.totalSolveLater)).setText(String.valueOf(answerLater));

        // Rebinds every tile so the colours match the statuses just counted.
        adapter.notifyDataSetChanged();
    }
}
