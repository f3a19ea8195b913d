/*
 * Runs a chapter quiz screen. It fetches a question list for the id passed in the launching Intent
 * with a Volley POST, builds QuizQuestionModel objects from the JSON, and shows one question per
 * ViewPager page through the inner QuestionAdapter. Tapping an option WebView colours the chosen
 * and correct rows, stores the letter on the question model and passes it to submitAnswer, which
 * records at most one QuestionAttemptModel per page position. The two model lists are shared by
 * the adapter, the answer recorder and the submit dialog, which turns them into totals for
 * ReportActivity. Both dialogs are built in onCreate before any click can show them, and the
 * adapter is set only after a successful response.
 */
package com.bradabex.master.completeprepation;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.common.QuizSessionManager;
import com.bradabex.master.models.QuestionAttemptModel;
import com.bradabex.master.models.QuizQuestionModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.purchase.UnlockActivity;
import com.bradabex.master.quiz.IssueActivity;
import com.bradabex.master.quiz.ReportActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all quiz state for the screen's lifetime in plain fields. Nothing here saves or restores
 * it across recreation, so answers live only as long as this instance.
 */
public class ChapterwiseQuestionsActivity extends AppCompatActivity {

    Intent intent;
    /**
     * quizId is read from the "chapterId" extra and is the only one of these used to build the
     * request URL; chid and subid come from their own extras and appear in a log message on close.
     */
    String chid, subid, saveQuiz, quizId;
    /**
     * Questions in server order. A list index equals a ViewPager position, which the adapter,
     * submitAnswer and the share and report handlers all rely on when they call get(position).
     */
    List<QuizQuestionModel> quizQuestionModelList;
    /**
     * One entry per answered page, appended in the order answers are given rather than page order.
     * Its size is the attempted count sent to the report.
     */
    List<QuestionAttemptModel> questionAttemptModelList;
    TextView prev, next, close, submit,descp;
    /**
     * Incremented by the submit dialog's Yes handler, once for each attempt whose correctness flag
     * is "yes".
     */
    int rght_count = 0;

    AlertDialog.Builder builder;
    AlertDialog.Builder submit_builder;
    ViewPager viewPager;
    ProgressDialog progressDialog;
    QuizSessionManager quizSessionManager;
    SharedPreferences sharedPref;
    UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);

        quizQuestionModelList = new ArrayList<>();

        submit = findViewById(R.id.submit);
        close = findViewById(R.id.close_test);
        prev = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        progressDialog = new ProgressDialog(this);
        quizQuestionModelList = new ArrayList<>();
        questionAttemptModelList = new ArrayList<>();
        viewPager = findViewById(R.id.question_list);
        quizSessionManager = new QuizSessionManager(ChapterwiseQuestionsActivity.this);

        // The file name comes from a string resource, and the user record is stored in it as JSON
        // under another resource key.
        sharedPref = getSharedPreferences(getApplicationContext().getString(R.string.preference_file_key),
                MODE_PRIVATE);

        Gson gson = new Gson();
        // If the key is absent, getString returns the null default and Gson returns null for a
        // null string, so user can be null.
        user = gson.fromJson(sharedPref.getString(getApplicationContext().getString(R.string.save_user_key), null),
                UserModel.class);

        intent = getIntent();

        chid = intent.getStringExtra("chid");
        subid = intent.getStringExtra("subid");
        quizId= intent.getStringExtra("chapterId");
        saveQuiz = intent.getStringExtra("saveQuiz");

        // The dialog is not cancelable, so it stays up until get_question_list's success or error
        // listener cancels it.
        progressDialog.setMessage("Loading questions. Please wait ... ");
        progressDialog.setCancelable(false);
        progressDialog.create();


        // ViewPager clamps the target index to the page range, so Previous on the first page or
        // Next on the last leaves the page where it is.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });

        // builder is assigned further down, which is fine because a click can only arrive after
        // onCreate has returned.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.show();
            }
        });

        builder = new AlertDialog.Builder(this);
        builder.setTitle("Close Test");
        builder.setMessage(R.string.close_test_test);

        // Yes closes the screen without submitting. The attempts gathered so far are not passed
        // anywhere.
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                finish();
                Log.d("devQuiz34", quizId + chid + "\n" + viewPager.getCurrentItem() + subid);
            }
        });

        // A null listener makes No simply dismiss the dialog.
        builder.setNegativeButton("NO", null);
        builder.create();

        submit_builder = new AlertDialog.Builder(this);
        submit_builder.setTitle("Submit Quiz");
        submit_builder.setMessage("You are about to submit this quiz, Are you sure you want to continue?");
        // Totals are sent as strings. For example, 10 questions with 4 attempts, 3 marked "yes",
        // give extras total "10", atmpt_questions "4" and right "3". Unanswered questions count
        // only toward the total.
        submit_builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String totalQuestions = quizQuestionModelList.size() + "";
                String attemptedQuestions = questionAttemptModelList.size() + "";

                for (int j = 0; j < questionAttemptModelList.size(); j++) {
                    // getIs_correct holds the "yes" or "no" written by submitAnswer.
                    if (questionAttemptModelList.get(j).getIs_correct().equals("yes")) {
                        rght_count++;
                    }
                }

                Intent intent = new Intent(ChapterwiseQuestionsActivity.this, ReportActivity.class);
                intent.putExtra("total", totalQuestions);
                intent.putExtra("atmpt_questions", attemptedQuestions);
                intent.putExtra("right", String.valueOf(rght_count));
                startActivity(intent);
                // Finishing after starting the report means Back from the report does not return
                // to this quiz.
                finish();

                Log.d("ans", totalQuestions + " " + attemptedQuestions + " " + rght_count);
            }
        });
        submit_builder.setNegativeButton("No", null);
        submit_builder.create();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set on the builder before show, so tapping outside cannot dismiss the prompt.
                // The user must pick Yes or No.
                submit_builder.setCancelable(false);
                submit_builder.show();
            }
        });


        // When offline only a toast is shown. No request is made, no adapter is set, and the pager
        // stays empty.
        if (LibraryFunctions.isNetworkConnected(ChapterwiseQuestionsActivity.this)) {
            get_question_list();
        } else {
            Toast.makeText(ChapterwiseQuestionsActivity.this, "Connection error.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the question list for quizId, fills quizQuestionModelList and then attaches the
     * adapter. It runs asynchronously: both listeners run later on the main thread, and onCreate
     * returns before any question exists.
     */
    private void get_question_list() {
        final String url = "https://publisher.example/master/api/comp-prep-question-list/" + quizId;
        progressDialog.show();

        RequestQueue queue = LibraryFunctions.requestQueue(ChapterwiseQuestionsActivity.this);
        // POST is used, but the chapter id travels in the URL path.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is cancelled before parsing, so it is gone whether parsing succeeds
                // or throws.
                progressDialog.cancel();

                Log.d("quizdev", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // org.json's getString converts the value to text, so both a JSON boolean true
                    // and the string "true" pass this check.
                    String status = jsonObject.getString("status");

                    if (status.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("questions");

                        Log.d("quizdev1", "total "+ jsonArray.length());

                        // Every question model receives the full array length as its first
                        // argument. The adapter later compares that value with 5.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Any missing field makes getString throw JSONException. Questions
                            // added before the bad entry stay in the list, but the adapter is
                            // never set.
                            QuizQuestionModel model = new QuizQuestionModel(jsonArray.length(),
                                    jsonObject1.getString("id"),
                                    jsonObject1.getString("ebook_id"),
                                    jsonObject1.getString("question"),
                                    jsonObject1.getString("option_a"),
                                    jsonObject1.getString("option_b"),
                                    jsonObject1.getString("option_c"),
                                    jsonObject1.getString("option_d"),
                                    jsonObject1.getString("explanation"),
                                    jsonObject1.getString("correct_option"),
                                    null
                            );
                            quizQuestionModelList.add(model);
                        }
                        // The adapter is attached only once, after the whole array is parsed, so
                        // getCount sees the final size and the list does not change while the
                        // adapter is in use.
                        viewPager.setAdapter(new QuestionAdapter());
                    } else {
                        // Any status other than "true" shows a toast and closes the screen.
                        Toast.makeText(ChapterwiseQuestionsActivity.this, "No Questions found.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (JSONException e1) {
                    // A parse failure leaves the dialog already dismissed and the pager without an
                    // adapter, so the screen stays blank.
                    e1.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error dismisses the dialog and prints the trace. The user gets
                // no message, and the screen stays empty.
                progressDialog.cancel();
                error.printStackTrace();
            }
        });
        queue.add(request);

    }

    /**
     * Records the first choice made on page i. Correctness is an exact, case-sensitive string
     * match against getOp_ans. For example, with a correct answer of "b", op "b" stores "yes" and
     * op "c" stores "no". A second call for the same i adds nothing.
     */
    private void submitAnswer(String op, int i) {
        String correct_ans = quizQuestionModelList.get(i).getOp_ans();
        // Only the first answer to a question counts.
        for (int j = 0; j < questionAttemptModelList.size(); j++) {
            // Duplicates are detected by page position, not by question id.
            if (questionAttemptModelList.get(j).getPosition() == i) {
                return;
            }
        }

        if (op.equals(correct_ans)) {
            questionAttemptModelList.add(new QuestionAttemptModel(quizQuestionModelList.get(i).getQid(), op, correct_ans, "yes", i));
        } else {
            questionAttemptModelList.add(new QuestionAttemptModel(quizQuestionModelList.get(i).getQid(), op, correct_ans, "no", i));
        }
    }

    /**
     * Back shows the same confirmation as the close button instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        builder.show();
    }


    /**
     * Registered only on the option A WebView under the name "Android", so a script in that page
     * can call onElementClick. The call shows a short toast with a fixed text.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void onElementClick() {
            Toast.makeText(ChapterwiseQuestionsActivity.this, "@@1033", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds one page per question from the shared list. Each page's touch listeners capture that
     * page's position and views, so answers always go to the question the page shows.
     */
    private class QuestionAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return quizQuestionModelList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            // The view is inflated without attaching and is added to the container explicitly at
            // the end, as the PagerAdapter contract requires.
            View view = LayoutInflater.from(ChapterwiseQuestionsActivity.this).inflate(R.layout.chapterwise_question_view, container, false);

            WebView tv_question = view.findViewById(R.id.questions);
            WebView tv_op_a = view.findViewById(R.id.option_a);
            WebView tv_op_b = view.findViewById(R.id.option_b);
            WebView tv_op_c = view.findViewById(R.id.option_c);
            WebView tv_op_d = view.findViewById(R.id.option_d);
            WebView tv_descp = view.findViewById(R.id.descp);

            // JavaScript is enabled on every WebView of the page, so scripts inside the question,
            // option and explanation HTML can run.
            tv_op_a.getSettings().setJavaScriptEnabled(true);

            final RelativeLayout r_option_a = view.findViewById(R.id.r_option_a);
            final RelativeLayout r_option_b = view.findViewById(R.id.r_option_b);
            final RelativeLayout r_option_c = view.findViewById(R.id.r_option_c);
            final RelativeLayout r_option_d = view.findViewById(R.id.r_option_d);

            TextView steps = view.findViewById(R.id.tv_steps);
            TextView share = view.findViewById(R.id.share);
            TextView report = view.findViewById(R.id.report);


            final ImageView img_q = view.findViewById(R.id.questions_img);
            final ImageView img_a = view.findViewById(R.id.img_opa);
            final ImageView img_b = view.findViewById(R.id.img_opb);
            final ImageView img_c = view.findViewById(R.id.img_opc);
            final ImageView img_d = view.findViewById(R.id.img_opd);
            final ImageView img_descp = view.findViewById(R.id.img_descp);

            TextView appr_date = view.findViewById(R.id.appr_date);

            tv_question.getSettings().setJavaScriptEnabled(true);
            tv_op_a.getSettings().setJavaScriptEnabled(true);
            tv_op_b.getSettings().setJavaScriptEnabled(true);
            tv_op_c.getSettings().setJavaScriptEnabled(true);
            tv_op_d.getSettings().setJavaScriptEnabled(true);
            tv_descp.getSettings().setJavaScriptEnabled(true);

            // The question field is rendered as HTML from the string itself. A null base URL means
            // the page loads with an about:blank origin.
            tv_question.loadDataWithBaseURL(null, quizQuestionModelList.get(position).getQen(), "text/html", "UTF-8", null);
            // When the date is null, the layout's own text for appr_date is left as it is.
            if (quizQuestionModelList.get(position).getPub_date() != null) {
                appr_date.setText(quizQuestionModelList.get(position).getPub_date());
            }

            // The letter prefix is joined onto the option HTML string, so it is rendered as part
            // of that document.
            tv_op_a.loadDataWithBaseURL(null, "A). " + quizQuestionModelList.get(position).getOpen_1(), "text/html", "UTF-8", null);
            tv_op_b.loadDataWithBaseURL(null, "B). " + quizQuestionModelList.get(position).getOpen_2(), "text/html", "UTF-8", null);
            tv_op_c.loadDataWithBaseURL(null, "C). " + quizQuestionModelList.get(position).getOpen_3(), "text/html", "UTF-8", null);
            tv_op_d.loadDataWithBaseURL(null, "D). " + quizQuestionModelList.get(position).getOpen_4(), "text/html", "UTF-8", null);
            // A plain WebViewClient keeps any link navigation inside the WebView instead of
            // handing it to an outside browser.
            tv_question.setWebViewClient(new WebViewClient());
            tv_op_a.setWebViewClient(new WebViewClient());
            tv_op_b.setWebViewClient(new WebViewClient());
            tv_op_c.setWebViewClient(new WebViewClient());
            tv_op_d.setWebViewClient(new WebViewClient());
            tv_op_d.setWebViewClient(new WebViewClient());
            // Restores colours from the letter saved on the model. The chosen row gets atmp_ans,
            // and then the row named by getOp_ans gets correct_ans. When the two match, the
            // correct colour wins because it is painted second. These branches match only the
            // exact strings "A" to "D".
            if(quizQuestionModelList.get(position).getAnswer()!=null) {
                Log.d("savedanswerinadapter",quizQuestionModelList.get(position).getAnswer());
                if(quizQuestionModelList.get(position).getAnswer().equals("A")){
                    r_option_a.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    tv_descp.setVisibility(View.VISIBLE);
                    // A switch on a String throws NullPointerException if getOp_ans returns null.
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            r_option_a.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "B":
                            r_option_b.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "C":
                            r_option_c.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "D":
                            r_option_d.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                    }
                }

                if(quizQuestionModelList.get(position).getAnswer().equals("B")){
                    r_option_b.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    tv_descp.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            r_option_a.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "B":
                            r_option_b.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "C":
                            r_option_c.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "D":
                            r_option_d.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                    }
                }
                if(quizQuestionModelList.get(position).getAnswer().equals("C")){
                    r_option_c.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    tv_descp.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            r_option_a.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "B":
                            r_option_b.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "C":
                            r_option_c.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "D":
                            r_option_d.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                    }
                }

                if(quizQuestionModelList.get(position).getAnswer().equals("D")){
                    r_option_d.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    tv_descp.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            r_option_a.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "B":
                            r_option_b.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "C":
                            r_option_c.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                        case "D":
                            r_option_d.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            break;
                    }
                }
            }
            // The explanation is hidden here whatever the branches above did. The attempt loop
            // near the end of this method runs afterwards and can show it again for pages with a
            // recorded attempt.
            tv_descp.setVisibility(View.GONE);

            // The explanation HTML is loaded even while hidden, so revealing it later needs no
            // further load.
            tv_descp.loadDataWithBaseURL(null, quizQuestionModelList.get(position).getDescpen(), "text/html", "UTF-8", null);
            tv_descp.setWebViewClient(new WebViewClient());

            // Positions are zero-based and the label is one-based. For example, position 0 in a
            // list of 12 reads "Question: 1 of 12".
            steps.setText(String.format("Question: %d of %d", position + 1, quizQuestionModelList.size()));

            // Replaces the activity's sharedPref field with the preferences file named "ok" from
            // here on.
            sharedPref = ChapterwiseQuestionsActivity.this.getSharedPreferences("ok", MODE_PRIVATE);

            sharedPref.getString("payment", "");
            // With exactly five questions, building the page at position 4 starts UnlockActivity.
            // ViewPager builds one neighbouring page ahead by default, so this happens when the
            // user reaches the fourth question. It can happen again whenever that page is
            // destroyed and rebuilt.
            if (quizQuestionModelList.get(position).getLengthArray() == 5) {
                if (position == 4) {

                    Intent intent = new Intent(ChapterwiseQuestionsActivity.this, UnlockActivity.class);
                    startActivity(intent);
                }
            }
            // Exposes the JavaScriptInterface object to scripts in option A as window.Android.
            tv_op_a.addJavascriptInterface(new JavaScriptInterface(),
                    "Android");


            // A touch counts as a tap on the option only if the finger barely moved
            tv_op_a.setOnTouchListener(new View.OnTouchListener() {

                // Each option has its own listener instance, so one gesture's down point is never
                // mixed with another option's.
                private float startX;
                private float startY;
                // The threshold is in view pixels. For example, a down at (100,40) and an up at
                // (103,42) move less than 5 on both axes and count as a tap, while an up at
                // (100,60) counts as a scroll and is ignored.
                private final float TOUCH_SENSITIVITY = 5;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The raw action is switched on, so only plain ACTION_DOWN and ACTION_UP are
                    // handled. Every other action falls through to return false.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            this.startX = event.getX();
                            this.startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();
                            if ((Math.abs(endX - startX)) < TOUCH_SENSITIVITY && (Math.abs(endY - startY)) < TOUCH_SENSITIVITY) {

                                // The chosen row is painted first and the correct row second. A
                                // right answer ends green-coded as correct_ans, and a wrong answer
                                // leaves two rows coloured.
                                r_option_a.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                tv_descp.setVisibility(View.VISIBLE);

                                // This switch matches only the lower-case letters "a" to "d"
                                // returned by getOp_ans. Any other value leaves no row marked
                                // correct.
                                switch (quizQuestionModelList.get(position).getOp_ans()) {
                                    case "a":
                                        r_option_a.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "b":
                                        r_option_b.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "c":
                                        r_option_c.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "d":
                                        r_option_d.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                }
                                // The model is updated on every tap, but submitAnswer keeps only
                                // the first attempt for this page. Later taps change colours and
                                // the saved letter but not the score, and colours from earlier
                                // taps stay because nothing resets them.
                                quizQuestionModelList.get(position).setAnswer("a");
                                submitAnswer("a", position);
                            }
                    }
                    // Returning false passes the event on to the WebView, so it still scrolls and
                    // handles its own touches.
                    return false;
                }


            });
            // Same tap detection and colouring as option A, for option B, with the letter "b".
            tv_op_b.setOnTouchListener(new View.OnTouchListener() {

                private float startX;
                private float startY;
                private final float TOUCH_SENSITIVITY = 5;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            this.startX = event.getX();
                            this.startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();
                            if ((Math.abs(endX - startX)) < TOUCH_SENSITIVITY && (Math.abs(endY - startY)) < TOUCH_SENSITIVITY) {
                                r_option_b.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                tv_descp.setVisibility(View.VISIBLE);

                                switch (quizQuestionModelList.get(position).getOp_ans()) {
                                    case "a":
                                        r_option_a.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "b":
                                        r_option_b.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "c":
                                        r_option_c.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "d":
                                        r_option_d.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                }
                                quizQuestionModelList.get(position).setAnswer("b");
                                submitAnswer("b", position);
                            }

                    }
                    return false;
                }
            });
            // Same tap detection and colouring as option A, for option C, with the letter "c".
            tv_op_c.setOnTouchListener(new View.OnTouchListener() {

                private float startX;
                private float startY;
                private final float TOUCH_SENSITIVITY = 5;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            this.startX = event.getX();
                            this.startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();
                            if ((Math.abs(endX - startX)) < TOUCH_SENSITIVITY && (Math.abs(endY - startY)) < TOUCH_SENSITIVITY) {
                                r_option_c.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                tv_descp.setVisibility(View.VISIBLE);

                                switch (quizQuestionModelList.get(position).getOp_ans()) {
                                    case "a":
                                        r_option_a.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "b":
                                        r_option_b.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "c":
                                        r_option_c.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "d":
                                        r_option_d.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                }

                                quizQuestionModelList.get(position).setAnswer("c");
                                submitAnswer("c", position);
                            }
                    }
                    return false;
                }
            });
            // Same tap detection and colouring as option A, for option D, with the letter "d".
            tv_op_d.setOnTouchListener(new View.OnTouchListener() {

                private float startX;
                private float startY;
                private final float TOUCH_SENSITIVITY = 5;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            this.startX = event.getX();
                            this.startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();
                            if ((Math.abs(endX - startX)) < TOUCH_SENSITIVITY && (Math.abs(endY - startY)) < TOUCH_SENSITIVITY) {
                                r_option_d.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                tv_descp.setVisibility(View.VISIBLE);

                                switch (quizQuestionModelList.get(position).getOp_ans()) {
                                    case "a":
                                        r_option_a.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "b":
                                        r_option_b.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "c":
                                        r_option_c.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                    case "d":
                                        r_option_d.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                        break;
                                }

                                quizQuestionModelList.get(position).setAnswer("d");
                                submitAnswer("d", position);
                            }
                    }
                    return false;
                }
            });

            // Shares plain text built from both question texts and both sets of option texts,
            // followed by a store line using quizSessionManager.getAppid(). The fields are joined
            // as they are, so any HTML in them is sent as markup, and a null field becomes the
            // text "null".
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            quizQuestionModelList.get(position).getQen() + "\n" +
                                    quizQuestionModelList.get(position).getQhi() + "\n\n" +
                                    "A). " + quizQuestionModelList.get(position).getOpen_1() + quizQuestionModelList.get(position).getOphi_1() + "\n" +
                                    "B). " + quizQuestionModelList.get(position).getOpen_2() + quizQuestionModelList.get(position).getOphi_2() + "\n" +
                                    "C). " + quizQuestionModelList.get(position).getOpen_3() + quizQuestionModelList.get(position).getOphi_3() + "\n" +
                                    "D). " + quizQuestionModelList.get(position).getOpen_4() + quizQuestionModelList.get(position).getOphi_4() +
                                    "\n\n\nDownload this app from: \nhttps://play.google.com/store/apps/details?id=" + quizSessionManager.getAppid());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SHARE QUIZ APP");
                    // createChooser shows the app picker each time instead of reusing a default
                    // app.
                    startActivity(Intent.createChooser(sendIntent, "Share using"));
                }
            });

            // Opens IssueActivity for this page's question, passing its qid and both question
            // texts.
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent reportIntent = new Intent(ChapterwiseQuestionsActivity.this, IssueActivity.class);
                    reportIntent.putExtra("qid", quizQuestionModelList.get(position).getQid());
                    reportIntent.putExtra("q_text_en", quizQuestionModelList.get(position).getQen());
                    reportIntent.putExtra("q_text_hi", quizQuestionModelList.get(position).getQhi());
                    startActivity(reportIntent);
                }
            });
            // Reapplies recorded attempts when a page is rebuilt after being destroyed. Entries
            // are matched by qid. The chosen row and the explanation are shown only when the
            // stored position is this page, but the correct row is coloured for any entry with a
            // matching qid.
            if (questionAttemptModelList != null) {
                for (int i = 0; i < questionAttemptModelList.size(); i++) {
                    if (questionAttemptModelList.get(i).getQid().equals(quizQuestionModelList.get(position).getQid())) {
                        String atmpt = questionAttemptModelList.get(i).getCh_atmp();
                        String crct = questionAttemptModelList.get(i).getCh_ans();

                        // This second check matters if two questions share a qid: only the page
                        // that was actually answered shows the chosen row.
                        if (questionAttemptModelList.get(i).getPosition() == position) {
                            tv_descp.setVisibility(View.VISIBLE);
                            img_descp.setVisibility(View.VISIBLE);
                            // The chosen colour is painted before the correct colour below, so a
                            // right answer ends in the correct colour, as in the live tap
                            // handlers.
                            switch (atmpt) {
                                case "a":
                                    r_option_a.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    break;
                                case "b":
                                    r_option_b.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    break;
                                case "c":
                                    r_option_c.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    break;
                                case "d":
                                    r_option_d.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    break;
                            }
                        }

                        // A switch on a String throws NullPointerException if the stored correct
                        // answer is null.
                        switch (crct) {
                            case "a":
                                r_option_a.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                break;
                            case "b":
                                r_option_b.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                break;
                            case "c":
                                r_option_c.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                break;
                            case "d":
                                r_option_d.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                break;
                        }
                    }
                }
            }

            // The view is added to the container and also returned as the page key; destroyItem
            // and isViewFromObject both rely on that returned view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as this page's key. Its listeners and
            // WebViews go with it.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }

}
