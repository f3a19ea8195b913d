/*
 * Shows a chapter's or sub-chapter's quiz as swipeable pages, one multiple-choice question per
 * page, where the user answers, reads explanations and submits for a score. On creation it reads
 * the stored user and the launch extras and, when online, posts a request whose response fills the
 * question list. The same response handler turns answers saved earlier in the local quiz database
 * into attempt records, sets the pager adapter and can jump to a saved page. The inner adapter
 * builds each page from the shared question list, paints saved and recorded answers, and routes
 * option taps through submitAnswer, which appends an attempt record and saves the answer to the
 * database. Confirming submission counts correct attempts, opens the report screen and clears this
 * chapter's saved answers; closing or pressing back asks for confirmation first.
 */
package com.bradabex.master.quiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.common.LibraryFunctions;
import com.bradabex.master.common.QuizSessionManager;
import com.bradabex.master.common.storevalue.databasebook.DatabaseHandlerofQuiz;
import com.bradabex.master.models.QuestionAttemptModel;
import com.bradabex.master.models.QuizQuestionModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.purchase.UnlockActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All quiz state lives in fields shared by the request callbacks, the dialogs and the inner
 * adapter; Volley delivers responses on the main thread, as click listeners run, so these fields
 * are only touched from that thread.
 */
public class QuestionsActivity extends AppCompatActivity {
    ViewPager viewPager;
    /**
     * Questions in server order; an index in this list is also the pager position, which the
     * adapter, submitAnswer and the submit dialog all rely on.
     */
    List<QuizQuestionModel> quizQuestionModelList;
    /**
     * At most one record per question, holding question id, chosen option, correct option, "yes"
     * or "no" and pager position; the submit dialog derives the attempted and right counts from
     * it.
     */
    List<QuestionAttemptModel> questionAttemptModelList;
    /**
     * chid and subid are sent with the question request and decide which saved answers are deleted
     * on submit; quizId is only passed to the database when an answer is saved.
     */
    String chid,subid, quizId;
    /**
     * Previous and Next move the pager by one page; submit and close only open their confirmation
     * dialogs.
     */
    TextView next, prev, submit, descp, close;
    QuizSessionManager quizSessionManager;
    ProgressDialog progressDialog;
    /**
     * Confirmation for leaving the test, shown by the close button and by the back key.
     */
    AlertDialog.Builder builder;
    AlertDialog.Builder submit_builder;
    UserModel user;
    /**
     * Pager position to resume at, passed as a string extra; "" or "null" means start at the first
     * question.
     */
    String saveQuiz;
    /**
     * Filled only when submission is confirmed, by counting "yes" records.
     */
    int rght_count = 0;
    /**
     * Local store of chosen answers, written on each first answer and read once per question when
     * the list loads.
     */
    DatabaseHandlerofQuiz dbQuiz;
    /**
     * Reassigned inside instantiateItem to the preferences named "ok", so after the first page is
     * built it no longer refers to the user preferences file read in onCreate.
     */
    SharedPreferences sharedPref;
    Intent intent;

    /**
     * Views, dialogs and listeners are wired before the request starts, so the lists, dialogs and
     * fields read by getParams and the response handler already exist when the response arrives.
     */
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
        // Both lists start empty and the adapter is only set after a successful response, so the
        // pager shows no pages until then.
        quizQuestionModelList = new ArrayList<>();
        questionAttemptModelList = new ArrayList<>();

        viewPager = findViewById(R.id.question_list);
        quizSessionManager = new QuizSessionManager(this);
        dbQuiz = new DatabaseHandlerofQuiz(this);

        // The user is stored as JSON in the app's private preference file; Gson returns null for a
        // null string, so user is null when nothing was saved under that key.
        sharedPref = getSharedPreferences(getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String userjson = sharedPref.getString(getApplicationContext().getString(R.string.save_user_key), null);
        user = new Gson().fromJson(userjson, UserModel.class);

        // Launch extras; getStringExtra returns null for any extra that was not put.
        intent = getIntent();
        chid = intent.getStringExtra("chid");
        subid = intent.getStringExtra("subid");
        quizId = intent.getStringExtra("quizId");
        saveQuiz = intent.getStringExtra("saveQuiz");


        // Not cancelable, so the user cannot dismiss it while loading; both the response and error
        // callbacks cancel it.
        progressDialog.setMessage("Loading questions. Please wait ... ");
        progressDialog.setCancelable(false);
        progressDialog.create();

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the target to the first and last page, so Previous on page 0 or
                // Next on the last page stays put, and before the adapter is set the call does
                // nothing.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is assigned further down in onCreate, but this runs only on a click
                // after onCreate has returned, so it is set by then.
                builder.show();

            }
        });
        // Leaving through this dialog does not touch the database, so answers given so far are
        // restored from it the next time the quiz loads.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Close Test");
        builder.setMessage(R.string.close_test_test);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish() only schedules the activity to close; the log call below still runs.
                finish();
                Log.d("devQuiz34", quizId+chid+"\n"+String.valueOf(viewPager.getCurrentItem())+subid);

            }
        });

        // A null listener makes "NO" simply dismiss the dialog.
        builder.setNegativeButton("NO", null);
        builder.create();

        // Confirmation before scoring; only "Yes" counts answers and clears the saved ones.
        submit_builder = new AlertDialog.Builder(this);
        submit_builder.setTitle("Submit Quiz");
        submit_builder.setMessage("You are about to submit this quiz, Are you sure you want to continue?");

        submit_builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The total counts loaded questions. The attempted count counts attempt records,
                // one per answered question.
                String total= String.valueOf(quizQuestionModelList.size());
                String atmt_ques = String.valueOf(questionAttemptModelList.size());
                // rght_count is a field and is not reset here, so it is valid only for a single
                // confirmation before finish(). Attempts come from saved answers added at load
                // plus the first tap on each question not yet answered.
                for(int i = 0 ; i < questionAttemptModelList.size() ; i++){
                    // The "yes" or "no" flag was fixed when the record was created by comparing
                    // the chosen and correct options; for example flags "yes", "no", "yes" give
                    // rght_count 2.
                    if(questionAttemptModelList.get(i).getIs_correct().equals("yes")){
                        rght_count++;
                    }
                }
                // All three counts travel as strings; with 10 loaded questions, 7 records and 5 of
                // them "yes" the extras are "10", "7" and "5".
                Intent i = new Intent(QuestionsActivity.this,ReportActivity.class);
                i.putExtra("total",total);
                i.putExtra("atmpt_questions",atmt_ques);
                i.putExtra("right",String.valueOf(rght_count));
                startActivity(i);
                // finish() does not return from this method, so the database cleanup and the log
                // below still run after the report is started.
                finish();
//               remove saved answers of this chapter or sub chapter
                if(subid.equals("0")){
                    // A sub id of "0" selects the chapter-level case, where rows are deleted by
                    // chapter id; any other value deletes by sub-chapter id.
                    dbQuiz.deleteCourse(chid);
                }
                else{
                    dbQuiz.deleteSubChapterId(subid);
                }
                Log.d("ans",total+" "+atmt_ques+" "+ rght_count);

            }
        });
        // "No" only dismisses, leaving the records and rght_count untouched.
        submit_builder.setNegativeButton("No",null);
        submit_builder.create();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit_builder.show();
                submit_builder.setCancelable(false);
            }
        });


        // Without a connection only a toast is shown; the activity stays open with an empty pager
        // and no retry.
        if (LibraryFunctions.isNetworkConnected(this)) {
            get_question_list();
        } else {
            Toast.makeText(this, "Connection error.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the chapter, sub-chapter, user and app ids; on "data_success" it fills both lists from
     * the response and saved answers, then sets the adapter, otherwise it toasts and closes.
     */
    private void get_question_list() {
        // Shown here and cancelled at the start of both callbacks, so it closes whether the
        // request succeeds, fails or returns unreadable JSON.
        progressDialog.show();

        RequestQueue queue = LibraryFunctions.requestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/master/api/QuizController/getquestion", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cancelled before parsing so a JSONException below still removes the dialog.
                progressDialog.cancel();
                Log.d("questionsResp", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without a "msg" key throws and is caught below; any other message
                    // value counts as no questions and closes the activity.
                    if (object.getString("msg").equals("data_success")) {
                        JSONArray array = object.getJSONArray("data");
                        Log.d("questionsLog", "total " + array.length());
                        for (int pos = 0; pos < array.length(); pos++) {
                            JSONObject obj = array.getJSONObject(pos);
                            // Stays null for a question with no saved answer and is handed to the
                            // model as its current answer.
                            String savedAns = null; //get defalut answer
//                             get saved answer from database
                            if(dbQuiz.getQuizQues(obj.getString("id")) != null){
                                QuizQuestionModel savedQuestion = dbQuiz.getQuizQues(obj.getString("id"));
                                if(savedQuestion.getAnswer() != null){
                                    Log.d("savedanswer",savedQuestion.getAnswer());
                                    savedAns = savedQuestion.getAnswer();
                                    // The record's position is pos, the same index this question
                                    // gets in quizQuestionModelList below, because both lists
                                    // advance once per array element; for example saved "B" with
                                    // correct "B" gives a "yes" record.
                                    if (savedAns.equals(obj.getString("currect_answer"))) {
                                        questionAttemptModelList.add(new QuestionAttemptModel(obj.getString("id"), savedAns, obj.getString("currect_answer"),"yes",pos));
                                    }
                                    else{
                                        questionAttemptModelList.add(new QuestionAttemptModel(obj.getString("id"), savedAns, obj.getString("currect_answer"),"no",pos));
                                    }
                                }

                            }
                            
                            // The first argument is the total number of questions in the response,
                            // stored on every question and read back in the adapter as
                            // getLengthArray; every field uses getString, so a missing key throws,
                            // ends the loop, and the adapter is never set.
                            quizQuestionModelList.add(new QuizQuestionModel(array.length(), obj.getString("id"), obj.getString("question_english")
                                    , obj.getString("question_hindi"),
                                    obj.getString("option1_english"),
                                    obj.getString("option1_hindi"),
                                    obj.getString("option2_english"),
                                    obj.getString("option2_hindi"),
                                    obj.getString("option3_english"),
                                    obj.getString("option3_hindi"),
                                    obj.getString("option4_english"),
                                    obj.getString("option4_hindi"),
                                    obj.getString("explanation_english"),
                                    obj.getString("explanation_hindi"),
                                    obj.getString("currect_answer"),
                                    obj.getString("appearing_year"),
                                    obj.getString("question_img"),
                                    obj.getString("option_a_img"),
                                    obj.getString("option_b_img"),
                                    obj.getString("option_c_img"),
                                    obj.getString("option_d_img"),
                                    obj.getString("explanation_img"),
                                    savedAns
                            ));

                        }

                        // Set once after the loop, so getCount sees the full list and every saved
                        // answer is already on its model.
                        viewPager.setAdapter(new QuestionAdapter());
                        // resume at the saved question position
                        if(!saveQuiz.equals("") && !saveQuiz.equals("null")){
                            // The extra is parsed as a page index, so "3" opens the fourth
                            // question; ViewPager clamps an index past the last page to the last
                            // one.
                            viewPager.setCurrentItem(Integer.valueOf(saveQuiz), true);
                        }

                    } else {
                        Toast.makeText(QuestionsActivity.this, "No Questions found.", Toast.LENGTH_SHORT).show();
                        // Closing here returns the user to the previous screen after the toast.
                        finish();
                    }
                } catch (JSONException e) {
                    // Unreadable or incomplete JSON is only logged; the activity stays open with
                    // no pages.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, with no message to the user and an empty pager.
                progressDialog.cancel();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("ch_id", chid);
                map.put("sub_id", subid);
                map.put("Content-Type","application/json");
                map.put("user_id",user.getId());
                map.put("app_id",quizSessionManager.getAppid());

                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Records only the first answer to a question: a later tap is painted but neither recorded nor
     * saved, so attempted never exceeds total and a re-tap on the shown right option never counts.
     */
    private void submitAnswer(String ans, int position) {
        // Linear scan by question id; any existing record, including one restored from the
        // database at load, makes the method return before anything is added or saved.
        for (int i = 0; i < questionAttemptModelList.size(); i++) {
            if (questionAttemptModelList.get(i).getQid().equals(quizQuestionModelList.get(position).getQid())) return;
        }
        // The correct option letter from the server; the chosen letter is compared to it exactly,
        // as a string.
        String original_ans = quizQuestionModelList.get(position).getOp_ans();
        if (ans.equals(original_ans)) {
            questionAttemptModelList.add(new QuestionAttemptModel(quizQuestionModelList.get(position).getQid(), ans, original_ans,"yes",position));
        } else {
            questionAttemptModelList.add(new QuestionAttemptModel(quizQuestionModelList.get(position).getQid(), ans, original_ans,"no",position));
        }
        //add data to db
        dbQuiz.addQuizQues(quizId,chid,quizQuestionModelList.get(position).getQid(),String.valueOf(position),quizQuestionModelList.get(position).getAnswer(),subid);
//         pass quiz Question id(quizId), Chapter or course id(chid), Question id(qid), selected answer(Answer),subChapter Id
    }

    /**
     * Back opens the close confirmation instead of leaving; only its "YES" button finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        builder.show();
    }


    /**
     * Builds one page per question from the shared list; ViewPager creates and destroys pages as
     * the user swipes, so every instantiateItem call repaints saved and recorded answers from the
     * model and the attempt records.
     */
    private class QuestionAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the live list, which is complete before the adapter is attached.
            return quizQuestionModelList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching; the view is added to the container at the end and
            // removed again in destroyItem.
            View view = LayoutInflater.from(QuestionsActivity.this).inflate(R.layout.question_view, container, false);

            TextView question = view.findViewById(R.id.questions);
            TextView optiona = view.findViewById(R.id.option_a);
            TextView optionb = view.findViewById(R.id.option_b);
            TextView optionc = view.findViewById(R.id.option_c);
            TextView optiond = view.findViewById(R.id.option_d);
            TextView descp = view.findViewById(R.id.descp);
            TextView steps = view.findViewById(R.id.tv_steps);
            TextView share = view.findViewById(R.id.share);
            TextView report = view.findViewById(R.id.report);
            ImageView questionImg = view.findViewById(R.id.questions_img);
            ImageView optionaImg = view.findViewById(R.id.img_opa);
            ImageView optionbImg = view.findViewById(R.id.img_opb);
            ImageView optioncImg = view.findViewById(R.id.img_opc);
            ImageView optiondImg = view.findViewById(R.id.img_opd);
            ImageView descpImg = view.findViewById(R.id.img_descp);
            TextView year = view.findViewById(R.id.appr_date);

            // English and Hindi text are joined and passed through Html.fromHtml, so markup stored
            // in the question text is rendered.
            question.setText(Html.fromHtml(String.format("%s\n%s", quizQuestionModelList.get(position).getQen(), quizQuestionModelList.get(position).getQhi())));
            if(quizQuestionModelList.get(position).getPub_date() != null){
                year.setText(quizQuestionModelList.get(position).getPub_date());
            }
            // Each option shows its letter followed by both language versions, e.g. "A).   " then
            // the English and Hindi texts separated by a space.
            optiona.setText(String.format("%s  %s %s", "A). ", quizQuestionModelList.get(position).getOpen_1(), quizQuestionModelList.get(position).getOphi_1()));
            optionb.setText(String.format("%s  %s %s", "B). ", quizQuestionModelList.get(position).getOpen_2(), quizQuestionModelList.get(position).getOphi_2()));
            optionc.setText(String.format("%s  %s %s", "C). ", quizQuestionModelList.get(position).getOpen_3(), quizQuestionModelList.get(position).getOphi_3()));
            optiond.setText(String.format("%s  %s %s", "D). ", quizQuestionModelList.get(position).getOpen_4(), quizQuestionModelList.get(position).getOphi_4()));

            // A saved answer is painted in the attempted colour and then the correct option in the
            // correct colour; when they are the same option the correct colour wins because it is
            // painted last, e.g. saved "B" with correct "D" marks B and D differently.
            if(quizQuestionModelList.get(position).getAnswer() != null){
                Log.d("savedanswerinadapter",quizQuestionModelList.get(position).getAnswer());
                if(quizQuestionModelList.get(position).getAnswer().equals("A")){
                    optiona.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    optiona.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    descpImg.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            optiona.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiona.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            optionb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            optionc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            optiond.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiond.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                }
                // Same painting for a saved "B"; the four letter checks are exclusive because the
                // answer is compared with equals.
                if(quizQuestionModelList.get(position).getAnswer().equals("B")){
                    optionb.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    optionb.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    descpImg.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            optiona.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiona.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            optionb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            optionc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            optiond.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiond.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                }

                if(quizQuestionModelList.get(position).getAnswer().equals("C")){
                    optionc.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    optionc.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    descpImg.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            optiona.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiona.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            optionb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            optionc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            optiond.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiond.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                }

                if(quizQuestionModelList.get(position).getAnswer().equals("D")){
                    optiond.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    optiond.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    descpImg.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            optiona.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiona.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            optionb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            optionc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            optiond.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiond.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                }

            }
            // The explanation views are hidden on every build; only the attempt-record loop below
            // or an option tap makes them visible again.
            descp.setVisibility(View.GONE);
            descpImg.setVisibility(View.GONE);
            // The explanation text is set even while hidden so that a tap only needs to change
            // visibility.
            descp.setText(String.format("%s\n%s", quizQuestionModelList.get(position).getDescpen(), quizQuestionModelList.get(position).getDescphi()));


            // Image names are appended to a fixed base address; Glide loads them asynchronously
            // into the views and ties each load to the activity's lifecycle.
            Glide.with(QuestionsActivity.this).load("https://quiz.example/admin/images/" + quizQuestionModelList.get(position).getQimg()).into(questionImg);
            Glide.with(QuestionsActivity.this).load("https://quiz.example/admin/images/" + quizQuestionModelList.get(position).getOpaimg()).into(optionaImg);
            Glide.with(QuestionsActivity.this).load("https://quiz.example/admin/images/" + quizQuestionModelList.get(position).getOpbimg()).into(optionbImg);
            Glide.with(QuestionsActivity.this).load("https://quiz.example/admin/images/" + quizQuestionModelList.get(position).getOpcimg()).into(optioncImg);
            Glide.with(QuestionsActivity.this).load("https://quiz.example/admin/images/" + quizQuestionModelList.get(position).getOpdimg()).into(optiondImg);
            Glide.with(QuestionsActivity.this).load("https://quiz.example/admin/images/" + quizQuestionModelList.get(position).getImgdescp()).into(descpImg);

            // Built from the page index, so position 0 in a 20-question list shows "Question: 1 of
            // 20".
            steps.setText(String.format("Question: %d of %d", position + 1, quizQuestionModelList.size()));


            sharedPref =  getSharedPreferences("ok",MODE_PRIVATE);
            String payment = sharedPref.getString("payment","");



            // When the response held exactly five questions, building the page at index 4 starts
            // UnlockActivity; with ViewPager's default of one offscreen page this happens once the
            // user reaches index 3.
            if(quizQuestionModelList.get(position).getLengthArray() == 5 ){
                if(position == 4) {
                    Intent intent = new Intent(QuestionsActivity.this, UnlockActivity.class);
                    startActivity(intent);
                }
            }


            // The chosen option is painted first, then the correct one, so a right answer ends up
            // in the correct colour; colours from an earlier tap on this page are not cleared, so
            // tapping A then B leaves both marked.
            optiona.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optiona.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    optiona.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    descpImg.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            optiona.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiona.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            optionb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            optionc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            optiond.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiond.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                    // setAnswer must come before submitAnswer, because submitAnswer saves the
                    // model's getAnswer() to the database; in the reverse order the previous
                    // value, null on a first tap, would be stored.
                    quizQuestionModelList.get(position).setAnswer("A");
                    submitAnswer("A", position);
                }
            });
            // Same handling as option A, with "B" as the chosen letter.
            optionb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionb.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    optionb.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    descpImg.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            optiona.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiona.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            optionb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            optionc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            optiond.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiond.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                    quizQuestionModelList.get(position).setAnswer("B");
                    submitAnswer("B", position);

                }
            });
            // Same handling as option A, with "C" as the chosen letter.
            optionc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionc.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    optionc.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    descpImg.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            optiona.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiona.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            optionb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            optionc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            optiond.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiond.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                    quizQuestionModelList.get(position).setAnswer("C");
                    submitAnswer("C", position);
                }
            });
            // Same handling as option A, with "D" as the chosen letter.
            optiond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optiond.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    optiond.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    descpImg.setVisibility(View.VISIBLE);
                    switch (quizQuestionModelList.get(position).getOp_ans()) {
                        case "A":
                            optiona.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiona.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            optionb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            optionc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optionc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            optiond.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            optiond.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                    quizQuestionModelList.get(position).setAnswer("D");
                    submitAnswer("D", position);
                }
            });

            // Shares the question and all four options in both languages as plain text, followed
            // by a store link built from the app id, through the system chooser.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, quizQuestionModelList.get(position).getQen() +"\n"+
                            quizQuestionModelList.get(position).getQhi()+"\n\nA). "+
                            quizQuestionModelList.get(position).getOpen_1()+
                            quizQuestionModelList.get(position).getOphi_1()+"\nB). "+
                            quizQuestionModelList.get(position).getOpen_2()+
                            quizQuestionModelList.get(position).getOphi_2()+"\nC). "+
                            quizQuestionModelList.get(position).getOpen_3()+
                            quizQuestionModelList.get(position).getOphi_3() +"\nD). "+
                            quizQuestionModelList.get(position).getOpen_4()+
                            quizQuestionModelList.get(position).getOphi_4()+
                            "\n\n\nDownload this app from: \nhttps://play.google.com/store/apps/details?id="+quizSessionManager.getAppid());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,"SHARE QUIZ APP");
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share using"));
                }
            });

            // Opens the issue screen with the question id and both question texts so the report
            // can name the question.
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Intent intent = new Intent(QuestionsActivity.this,IssueActivity.class);
                intent.putExtra("qid",quizQuestionModelList.get(position).getQid());
                intent.putExtra("q_text_en",quizQuestionModelList.get(position).getQen());
                intent.putExtra("q_text_hi",quizQuestionModelList.get(position).getQhi());
                startActivity(intent);

                }
            });

            // Records are matched by question id, but the chosen option is painted only when the
            // record's position equals this page. The correct option is painted for every matching
            // record.
            if (questionAttemptModelList != null) {
                for (int pos = 0; pos < questionAttemptModelList.size(); pos++) {
                    if (questionAttemptModelList.get(pos).getQid().equals(quizQuestionModelList.get(position).getQid())) {
                        String choosenAns = questionAttemptModelList.get(pos).getCh_atmp();
                        String originalAns = questionAttemptModelList.get(pos).getCh_ans();

                        // The chosen option is painted only when the record belongs to this page;
                        // a record restored at load carries the index it had in the response,
                        // which is also its page index.
                        if (questionAttemptModelList.get(pos).getPosition() == position) {
                            descp.setVisibility(View.VISIBLE);
                            descpImg.setVisibility(View.VISIBLE);
                            // For example a record with chosen "C" and correct "A" paints C in the
                            // attempted colour here and A in the correct colour below.
                            switch (choosenAns) {
                                case "A":
                                    optiona.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    optiona.setTextColor(getResources().getColor(R.color.white));
                                    break;
                                case "B":
                                    optionb.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    optionb.setTextColor(getResources().getColor(R.color.white));
                                    break;
                                case "C":
                                    optionc.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    optionc.setTextColor(getResources().getColor(R.color.white));
                                    break;
                                case "D":
                                    optiond.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    optiond.setTextColor(getResources().getColor(R.color.white));
                                    break;
                            }
                        }

                        // Painted after the chosen option so that a correct attempt shows the
                        // correct colour.
                        switch (originalAns) {
                            case "A":
                                optiona.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                optiona.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case "B":
                                optionb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                optionb.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case "C":
                                optionc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                optionc.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case "D":
                                optiond.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                optiond.setTextColor(getResources().getColor(R.color.white));
                                break;
                        }
                    }
                }
            }

            // The inflated view itself is returned as the page key, which isViewFromObject matches
            // by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key returned from instantiateItem is the view, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }
    }
}
