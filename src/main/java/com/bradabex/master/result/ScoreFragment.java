/*
 * Shows the user's result beside a second record, the topper's. Both models are passed in through
 * the fragment arguments and read back in onCreate. onViewCreated fills the "your" labels from
 * result, and the topper's name and "topper" labels from score. Every fraction in both columns
 * uses result's total question count as its denominator.
 */
package com.bradabex.master.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bradabex.master.R;
import com.bradabex.master.models.ResultModel;

public class ScoreFragment extends Fragment {

    View view;
    /**
     * result is the user's own record and score is the topper's record; onViewCreated reads from
     * both.
     */
    ResultModel result,score;

    /**
     * The system calls the empty constructor when it recreates the fragment, and the restored
     * arguments then supply both records.
     */
    public ScoreFragment(){
    }

    public ScoreFragment(ResultModel result,ResultModel score){

        Bundle args=new Bundle();
        args.putSerializable("result",result);
        args.putSerializable("score",score);
        setArguments(args);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by the two-argument constructor, or restored copies of them.
        result=(ResultModel) getArguments().getSerializable("result");
        score=(ResultModel) getArguments().getSerializable("score");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_score, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        TextView topperName=view.findViewById(R.id.topper_name);
        topperName.setText(score.getName());

        TextView yourAccuracy=view.findViewById(R.id.yourAccuracy);
        // An accuracy of 80 shows as "80%".
        yourAccuracy.setText(result.getAccuracy()+"%");

        TextView yourCorrect=view.findViewById(R.id.yourCorrect);
        yourCorrect.setText(result.getCorrect()+"/"+result.getTotal_questions());

        TextView yourScore=view.findViewById(R.id.yourScore);
        // The score is also divided by the question count: a score of 18 on 25 questions shows
        // "18/25".
        yourScore.setText(result.getScore()+"/"+result.getTotal_questions());

        TextView yourTime=view.findViewById(R.id.yourTime);
        yourTime.setText(result.getTime_taken());

        TextView yourWrong=view.findViewById(R.id.yourWrong);
        yourWrong.setText(result.getIncorrect()+"/"+result.getTotal_questions());

        TextView topperAccuracy=view.findViewById(R.id.topperAccuracy);
        topperAccuracy.setText(score.getAccuracy()+"%");

        TextView topperCorrect=view.findViewById(R.id.topperCorrect);
        // The topper's figures are divided by the user's total question count; the score record's
        // own total is not read.
        topperCorrect.setText(score.getCorrect()+"/"+result.getTotal_questions());

        TextView topperScore=view.findViewById(R.id.topperScore);
        topperScore.setText(score.getScore()+"/"+result.getTotal_questions());

        TextView topperTime=view.findViewById(R.id.topperTime);
        // Times are shown exactly as each model gives them.
        topperTime.setText(score.getTime_taken());

        TextView topperWrong=view.findViewById(R.id.topperWrong);
        topperWrong.setText(score.getIncorrect()+"/"+result.getTotal_questions());


    }
}
