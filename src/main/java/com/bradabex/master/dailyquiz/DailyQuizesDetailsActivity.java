/*
 * Runs one daily quiz: it reads a quiz id from the launching intent, requests that quiz's
 * questions, turns the JSON reply into question models and shows one question per page in a
 * ViewPager. Tapping an option colours the tapped and the correct answer, reveals the explanation,
 * and calls submitAnswer, which adds at most one attempt entry per question to
 * questionAttemptModelList. The adapter reads that same list whenever it rebuilds a page, so a
 * page built again after paging away shows its earlier answer. Submitting counts the entries and
 * passes the totals to ReportActivity, and closing or pressing back asks for confirmation first.
 */
package com.bradabex.master.dailyquiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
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
import com.bradabex.master.models.QuestionAttemptModel;
import com.bradabex.master.models.QuizQuestionModel;
import com.bradabex.master.models.UserModel;
import com.bradabex.master.quiz.IssueActivity;
import com.bradabex.master.quiz.ReportActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyQuizesDetailsActivity extends AppCompatActivity {
    ViewPager viewPager;
    ProgressDialog progressDialog;
    TextView close,prev,next,submit;
    AlertDialog.Builder builder, submit_builder;
    QuizSessionManager quizSessionManager;
    /**
     * Attempt entries, at most one per question id. Only submitAnswer adds to this list. The
     * adapter's page restore and the submit totals both read it.
     */
    List<QuestionAttemptModel> questionAttemptModelList;
    /**
     * Questions in reply order. A page's position is its index in this list, and getCount returns
     * its size, so the pager has no pages until the reply has filled it and the adapter is set.
     */
    List<QuizQuestionModel> quizQuestionModelListDaly;
    /**
     * Running tally of correct entries. It is added to in the submit dialog's Yes handler.
     */
    int rght_count=0;
    TextView descp;
    SharedPreferences sharedPref;
    UserModel user;
    /**
     * Read from the intent's "daily_quiz_id" extra and appended as is to the request URL. It is
     * null if the extra is absent.
     */
    String daily_quiz_id;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quizes_details);

        quizQuestionModelListDaly = new ArrayList<>();
        submit=findViewById(R.id.submit);
        close = findViewById(R.id.close_test);
        prev=findViewById(R.id.previous);
        next=findViewById(R.id.next);
        progressDialog = new ProgressDialog(this);
        quizQuestionModelListDaly = new ArrayList<>();
        questionAttemptModelList= new ArrayList<>();
        viewPager =  findViewById(R.id.question_list);
        quizSessionManager = new QuizSessionManager(DailyQuizesDetailsActivity.this);
        sharedPref = getSharedPreferences(getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // If no user was saved, getString returns null and Gson returns null for it, so user can
        // be null.
        user=gson.fromJson(sharedPref.getString(getApplicationContext().getString(R.string.save_user_key),null), UserModel.class);
        intent=getIntent();
        daily_quiz_id=intent.getStringExtra("daily_quiz_id");

        // The dialog cannot be dismissed by the user while loading. Both Volley callbacks close it
        // with cancel().
        progressDialog.setMessage("Loading questions. Please wait ... ");
        progressDialog.setCancelable(false);
        progressDialog.create();
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the target index, so previous on the first page and next on the
                // last page leave the page where it is. Before the adapter is set, both buttons do
                // nothing.
                viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is assigned further down in onCreate. This listener reads it only
                // when tapped, and by then it is set.
                builder.show();
            }
        });
        // Confirmation for leaving the quiz, shared by the close button and onBackPressed.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Close Test");
        builder.setMessage(R.string.close_test_test);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Finishing here discards every attempt entry. Nothing is saved or reported.
                DailyQuizesDetailsActivity.this.finish();
            }
        });
        builder.setNegativeButton("NO", null);
        builder.create();



        // Confirmation before scoring. Only its Yes button computes totals and opens the report.
        submit_builder= new AlertDialog.Builder(this);
        submit_builder.setTitle("Submit Quiz");
        submit_builder.setMessage("You are about to submit this quiz, Are you sure you want to continue?");
        submit_builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The attempted count is the number of attempt entries, one per answered question,
                // and the right count adds one for each entry marked "yes". For example, 10
                // questions with 3 entries, 2 of them "yes", send the strings "10", "3" and "2" to
                // ReportActivity.
                int total_ques=quizQuestionModelListDaly.size();
                int attmpt_ques=questionAttemptModelList.size();
                String str_total_ques=String.valueOf(total_ques);
                String str_attmpt_ques=String.valueOf(attmpt_ques);
                for(int i=0; i<questionAttemptModelList.size(); i++){
                    // The entries hold "yes" or "no" as set by submitAnswer, so the comparison is
                    // exact.
                    if(questionAttemptModelList.get(i).getIs_correct().equals("yes")){
                        rght_count++;
                    }
                }
                Intent intent= new Intent(DailyQuizesDetailsActivity.this,ReportActivity.class);
                intent.putExtra("total",str_total_ques);
                intent.putExtra("atmpt_questions",str_attmpt_ques);
                intent.putExtra("right",String.valueOf(rght_count));
                // The report is started before this screen finishes, so pressing back on the
                // report does not return to the quiz.
                startActivity(intent);
                DailyQuizesDetailsActivity.this.finish();
                Log.d("ans",str_total_ques+" "+str_attmpt_ques+" "+rght_count);
            }
        });
        submit_builder.setNegativeButton("No", null);
        submit_builder.create();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked non-cancelable before showing, so a tap outside or back does not dismiss
                // it. The user must pick Yes or No.
                submit_builder.setCancelable(false);
                submit_builder.show();
            }
        });

        // With no network only the toast appears: the progress dialog never shows and the pager
        // stays empty. Submit still works here and sends "0", "0" and "0".
        if(LibraryFunctions.isNetworkConnected(DailyQuizesDetailsActivity.this))
            get_question_list();
        else
            Toast.makeText(DailyQuizesDetailsActivity.this, "Connection error.", Toast.LENGTH_SHORT).show();
    }


    // Below code for getting question list.
    private void get_question_list(){
        // Shown before the request is queued and closed in whichever callback runs.
        progressDialog.show();
        RequestQueue requestQueue = LibraryFunctions.requestQueue(this);
        // The quiz id travels in the query string even though the method is POST. This request
        // supplies no body parameters.
        String url = "https://publisher.example/master/api/QuizController/dailyquizquestion"+"?dailyquizid="+daily_quiz_id;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cancelled first so the dialog closes on every reply, including ones that fail to
                // parse.
                progressDialog.cancel();
                Log.d("dq_dev",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // The message must equal "successfull" exactly. Any other value takes the else
                    // branch, and a missing "message" key throws into the catch, which ends the
                    // same way.
                    if(jsonObject.getString("message").equals("successfull")){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        Log.e("dq_dev","total "+jsonArray.length());
                                for(int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                // Every key is read with getString, so a single question missing a
                                // key throws JSONException. That stops the loop, and the screen
                                // closes with the same toast as an unsuccessful reply.
                                QuizQuestionModel quizQuestionModel= new QuizQuestionModel(0,jsonObject1.getString("id"),jsonObject1.getString("question_english"),jsonObject1.getString("question_hindi"),jsonObject1.getString("option1_english"),jsonObject1.getString("option1_hindi"),jsonObject1.getString("option2_english"),jsonObject1.getString("option2_hindi"),jsonObject1.getString("option3_english"),jsonObject1.getString("option3_hindi"),jsonObject1.getString("option4_english"),jsonObject1.getString("option4_hindi"),jsonObject1.getString("explanation_english"),jsonObject1.getString("explanation_hindi"),jsonObject1.getString("currect_answer"),jsonObject1.getString("appearing_year"),jsonObject1.getString("question_img"),jsonObject1.getString("option_a_img"),jsonObject1.getString("option_b_img"),jsonObject1.getString("option_c_img"),jsonObject1.getString("option_d_img"),jsonObject1.getString("explanation_img"),"");
                                quizQuestionModelListDaly.add(quizQuestionModel);
                            }
                        // The adapter is set only after the loop has filled the list, so its first
                        // getCount sees the full size. An empty data array still sets it, and the
                        // pager then shows no pages.
                        viewPager.setAdapter(new QuestionAdapter());
                    } else
                    {    Toast.makeText(DailyQuizesDetailsActivity.this, "No Questions found.", Toast.LENGTH_SHORT).show();
                        DailyQuizesDetailsActivity.this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DailyQuizesDetailsActivity.this, "No Questions found.", Toast.LENGTH_SHORT).show();
                    DailyQuizesDetailsActivity.this.finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the screen stays open with an empty pager, unlike
                // the parse failures above, which finish it.
                progressDialog.cancel();
                error.printStackTrace();
                Toast.makeText(DailyQuizesDetailsActivity.this, "Connection error.", Toast.LENGTH_SHORT).show();
            }
        });

        // The first try waits up to 50000 ms. With Volley's default of one retry and a backoff
        // multiplier of 1, the retry waits 100000 ms, so the non-cancelable dialog can stay up
        // about 150 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }





    /**
     * Builds one page per question on demand. The ViewPager creates and destroys pages as the user
     * swipes, so all per-page state lives in questionAttemptModelList and not in the views.
     */
    private class QuestionAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Read by the ViewPager and by the page counter text below.
            return quizQuestionModelListDaly.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with attachToRoot false because the view is added to the container at the
            // end of this method. Attaching it twice would throw.
            View view = LayoutInflater.from(DailyQuizesDetailsActivity.this).inflate(R.layout.question_view, container, false);
            TextView tv_qst =  view.findViewById(R.id.questions);
            TextView opa =  view.findViewById(R.id.option_a);
            TextView opb =  view.findViewById(R.id.option_b);
            TextView opc =  view.findViewById(R.id.option_c);
            TextView opd =  view.findViewById(R.id.option_d);
            TextView descp = view.findViewById(R.id.descp);
            TextView tvSteps =  view.findViewById(R.id.tv_steps);
            TextView tvShare =  view.findViewById(R.id.share);
            TextView tvReport =  view.findViewById(R.id.report);

            ImageView img_qst =  view.findViewById(R.id.questions_img);
            ImageView img_opa =  view.findViewById(R.id.img_opa);
            ImageView img_opb =  view.findViewById(R.id.img_opb);
            ImageView img_opc =  view.findViewById(R.id.img_opc);
            ImageView img_opd =  view.findViewById(R.id.img_opd);
            ImageView img_descp = view.findViewById(R.id.img_descp);
            TextView appearing_year = view.findViewById(R.id.appr_date);

            // getQen and getQhi are shown on two lines of the same view.
            tv_qst.setText(quizQuestionModelListDaly.get(position).getQen() +"\n"+quizQuestionModelListDaly.get(position).getQhi());
            // When the date is null, the layout's own text stays in place.
            if (quizQuestionModelListDaly.get(position).getPub_date()!=null){
                appearing_year.setText(quizQuestionModelListDaly.get(position).getPub_date());
            }
            // The format puts two spaces after the "A). " label and one between the texts. For
            // example, texts "x" and "y" give "A).   x y".
            opa.setText(String.format("%s  %s %s", "A). ", quizQuestionModelListDaly.get(position).getOpen_1(), quizQuestionModelListDaly.get(position).getOphi_1()));
            opb.setText(String.format("%s  %s %s", "B). ", quizQuestionModelListDaly.get(position).getOpen_2(), quizQuestionModelListDaly.get(position).getOphi_2()));
            opc.setText(String.format("%s  %s %s", "C). ", quizQuestionModelListDaly.get(position).getOpen_3(), quizQuestionModelListDaly.get(position).getOphi_3()));
            opd.setText(String.format("%s  %s %s", "D). ", quizQuestionModelListDaly.get(position).getOpen_4(), quizQuestionModelListDaly.get(position).getOphi_4()));
            // The explanation stays hidden until an option is tapped, or until a stored attempt
            // below makes it visible again.
            descp.setVisibility(View.GONE);
            img_descp.setVisibility(View.GONE);
             // The text is set now even though it is hidden, so revealing it later needs only a
             // visibility change.
             descp.setText(quizQuestionModelListDaly.get(position).getDescpen()+ "\n" + quizQuestionModelListDaly.get(position).getDescphi());


            // Each image view loads its file name appended to the same base path. Glide ties these
            // loads to this activity's lifecycle.
            Glide.with(DailyQuizesDetailsActivity.this).load("https://quizes.publisher.example/admin/images/"+quizQuestionModelListDaly.get(position).getQimg()).into(img_qst);
            Glide.with(DailyQuizesDetailsActivity.this).load("https://quizes.publisher.example/admin/images/"+quizQuestionModelListDaly.get(position).getOpaimg()).into(img_opa);
            Glide.with(DailyQuizesDetailsActivity.this).load("https://quizes.publisher.example/admin/images/"+quizQuestionModelListDaly.get(position).getOpbimg()).into(img_opb);
            Glide.with(DailyQuizesDetailsActivity.this).load("https://quizes.publisher.example/admin/images/"+quizQuestionModelListDaly.get(position).getOpcimg()).into(img_opc);
            Glide.with(DailyQuizesDetailsActivity.this).load("https://quizes.publisher.example/admin/images/"+quizQuestionModelListDaly.get(position).getOpdimg()).into(img_opd);
            Glide.with(DailyQuizesDetailsActivity.this).load("https://quizes.publisher.example/admin/images/"+quizQuestionModelListDaly.get(position).getImgdescp()).into(img_descp);

            // Position is zero-based, so the first of ten pages shows "Question: 1 of 10".
            tvSteps.setText(String.format("Question: %d of %d", (position+1),quizQuestionModelListDaly.size()));

            DailyQuizesDetailsActivity.this.sharedPref = getSharedPreferences("ok",
                    Context.MODE_PRIVATE);
            sharedPref.getString("payment","");

            // Each option listener works in the same order: colour the tapped option as attempted,
            // show the explanation, then colour the correct option. If the tapped option is right,
            // the later step overwrites it with the correct colour. An answer other than "A" to
            // "D" colours no option as correct.
            opa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    opa.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    opa.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    img_descp.setVisibility(View.VISIBLE);
                    switch(quizQuestionModelListDaly.get(position).getOp_ans()){
                        case "A":
                            opa.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opa.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            opb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            opc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            opd.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opd.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                    // Only the first tap on a question adds an attempt entry; later taps are
                    // painted but not counted.
                    submitAnswer("A",position);
                }
            });
            opb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as option A, with "B" recorded as the choice.
                    opb.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    opb.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    img_descp.setVisibility(View.VISIBLE);
                     switch(quizQuestionModelListDaly.get(position).getOp_ans()){
                         case "A":
                            opa.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opa.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            opb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            opc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            opd.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opd.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                    submitAnswer("B",position);
                }
            });

            opc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as option A, with "C" recorded as the choice.
                    opc.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    opc.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    img_descp.setVisibility(View.VISIBLE);
                    switch(quizQuestionModelListDaly.get(position).getOp_ans()){
                        case "A":
                            opa.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opa.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            opb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            opc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            opd.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opd.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                    submitAnswer("C",position);
                }
            });

            opd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as option A, with "D" recorded as the choice.
                    opd.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                    opd.setTextColor(getResources().getColor(R.color.white));
                    descp.setVisibility(View.VISIBLE);
                    img_descp.setVisibility(View.VISIBLE);
                    switch(quizQuestionModelListDaly.get(position).getOp_ans()){
                        case "A":
                            opa.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opa.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "B":
                            opb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opb.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "C":
                            opc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opc.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case "D":
                            opd.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                            opd.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                    submitAnswer("D",position);
                }
            });

            // Shares the question as plain text: both question texts, a blank line, then the four
            // options. Each option's two texts are joined with no space between them. A store link
            // built from quizSessionManager.getAppid() follows.
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String Body = quizQuestionModelListDaly.get(position).getQen() +"\n"+quizQuestionModelListDaly.get(position).getQhi()+"\n\n"+
                            "A). "+quizQuestionModelListDaly.get(position).getOpen_1() + quizQuestionModelListDaly.get(position).getOphi_1()+"\n"+
                            "B). "+quizQuestionModelListDaly.get(position).getOpen_2() + quizQuestionModelListDaly.get(position).getOphi_2()+"\n"+
                            "C). "+quizQuestionModelListDaly.get(position).getOpen_3() + quizQuestionModelListDaly.get(position).getOphi_3()+"\n"+
                            "D). "+quizQuestionModelListDaly.get(position).getOpen_4() + quizQuestionModelListDaly.get(position).getOphi_4()+"\n";
                    Body = Body + "\n\nDownload this app from: \n" +
                            "https://play.google.com/store/apps/details?id=" +quizSessionManager.getAppid();
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Body);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SHARE QUIZ APP");
                    // The chooser asks for a target app on every share, instead of using a
                    // default.
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));

                }
            });

            // Opens the issue screen with this question's id and both texts, so the report refers
            // to the question on this page.
            tvReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent(DailyQuizesDetailsActivity.this, IssueActivity.class);
                    intent.putExtra("qid",quizQuestionModelListDaly.get(position).getQid());
                    intent.putExtra("q_text_en",quizQuestionModelListDaly.get(position).getQen());
                    intent.putExtra("q_text_hi",quizQuestionModelListDaly.get(position).getQhi());
                    startActivity(intent);
                }
            });

            // Restores a page that the ViewPager built again after destroying it. The entry whose
            // qid matches this question drives the colouring.
            if(questionAttemptModelList!=null){
                for(int i=0; i<questionAttemptModelList.size(); i++){
                    if(questionAttemptModelList.get(i).getQid().equals(quizQuestionModelListDaly.get(position).getQid())){
                        String check_atmp=questionAttemptModelList.get(i).getCh_atmp();
                        String check_correct=questionAttemptModelList.get(i).getCh_ans();
                        // The attempted option is coloured only when the stored page position
                        // equals this page. The correct option is coloured either way.
                        if(questionAttemptModelList.get(i).getPosition()==position){
                            descp.setVisibility(View.VISIBLE);
                            img_descp.setVisibility(View.VISIBLE);
                            switch (check_atmp){
                                case "A":
                                    opa.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    opa.setTextColor(getResources().getColor(R.color.white));
                                    break;
                                case "B":
                                    opb.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    opb.setTextColor(getResources().getColor(R.color.white));
                                    break;
                                case "C":
                                    opc.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    opc.setTextColor(getResources().getColor(R.color.white));
                                    break;
                                case "D":
                                    opd.setBackgroundColor(getResources().getColor(R.color.atmp_ans));
                                    opd.setTextColor(getResources().getColor(R.color.white));
                                    break;
                            }
                        }

                        // Runs after the attempted colour, so when the attempt was right that
                        // option ends up in the correct colour, just as after a live tap.
                        switch (check_correct){
                            case "A":
                                opa.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                opa.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case "B":
                                opb.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                opb.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case "C":
                                opc.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                opc.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case "D":
                                opd.setBackgroundColor(getResources().getColor(R.color.correct_ans));
                                opd.setTextColor(getResources().getColor(R.color.white));
                                break;
                        }
                    }
                }
            }

            // The page view itself is the key object that isViewFromObject compares by identity
            // and destroyItem later removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view drops its listeners. instantiateItem builds fresh ones and
            // restores colours from the attempt list when the page returns.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Records the first attempt for the question at current_position; a question already in the
     * list is left as it is. The chosen letter must equal getOp_ans() exactly, case included, to
     * be stored as "yes". The entry keeps the question id, both letters and the page position that
     * instantiateItem later matches on.
     */
    private void submitAnswer(String answer, final int current_position) {
        for(int i=0; i<questionAttemptModelList.size(); i++){
            if(questionAttemptModelList.get(i).getQid().equals(quizQuestionModelListDaly.get(current_position).getQid())) return;
        }
        String original_ans=quizQuestionModelListDaly.get(current_position).getOp_ans();
        // For example, with getOp_ans "B", a first tap on "C" stores "no". A later tap on "B" on
        // that page returns at the loop above, so the entry stays "no" and the submit count does
        // not change.
        if(answer.equals(original_ans))
            questionAttemptModelList.add(new QuestionAttemptModel(quizQuestionModelListDaly.get(current_position).getQid(),answer,original_ans,"yes",current_position));
        else
            questionAttemptModelList.add(new QuestionAttemptModel(quizQuestionModelListDaly.get(current_position).getQid(),answer,original_ans,"no",current_position));

    }

    @Override
    public void onBackPressed() {
        // Shows the close confirmation instead of calling super, so back leaves the quiz only
        // through that dialog's YES button.
        builder.show();
    }
}
