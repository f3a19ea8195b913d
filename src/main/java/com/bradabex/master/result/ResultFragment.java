/*
 * Shows one test result's figures and opens its solutions. The ResultModel is passed in through
 * the fragment arguments; onCreate reads it back and copies its test and assessment ids into
 * fields. onViewCreated fills each label from the model and sets the button to start
 * SolutionActivity with those two ids as extras. Every question count is shown against the total
 * number of questions.
 */
package com.bradabex.master.result;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bradabex.master.R;
import com.bradabex.master.models.ResultModel;
import com.bradabex.master.solution.SolutionActivity;

public class ResultFragment extends Fragment {

    View view;
    ResultModel result;
    /**
     * Copied from the result in onCreate and read by the solution button's click handler.
     */
    String testID,assesment_id;

    /**
     * The system calls the empty constructor when it recreates the fragment, and the restored
     * arguments then supply the result.
     */
    public ResultFragment() {
    }

    /**
     * result must not be null; the test and assessment ids are read when the fragment is created,
     * not when the button is tapped.
     */
    public ResultFragment(ResultModel result) {

        Bundle args = new Bundle();
        args.putSerializable("result", result);
        setArguments(args);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by the one-argument constructor, or restored copies of them.
        this.result = (ResultModel) getArguments().getSerializable("result");
        // The ids are taken from the result at this point, before any view exists.
        this.testID=result.getTest_id();
        this.assesment_id=result.getAssessment_id();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_result, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        Button btnViewSolution=view.findViewById(R.id.btnViewSolution);
        btnViewSolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The solution screen gets the ids captured in onCreate, not values read from the
                // result at tap time.
                Intent intent = new Intent(getContext(), SolutionActivity.class);
                intent.putExtra("id", testID);
                intent.putExtra("assessment_id", assesment_id);
                startActivity(intent);
                Log.e("ResultFragment",testID+"\n"+assesment_id);

            }
        });

        TextView txtAIR=view.findViewById(R.id.txtAIR);
        // AIR, accuracy, score, percentage and percentile are set as the model returns them, with
        // no suffix added, unlike the score tab, which adds "%".
        txtAIR.setText(result.getAir());

        TextView txtAccuracy=view.findViewById(R.id.txtAccuracy);
        txtAccuracy.setText(result.getAccuracy());

        TextView txtScore=view.findViewById(R.id.txtScore);
        txtScore.setText(result.getScore());

        TextView txtPercentage=view.findViewById(R.id.txtPercentage);
        txtPercentage.setText(result.getPercentage());

        TextView txtPercentile=view.findViewById(R.id.txtPercentile);
        txtPercentile.setText(result.getPercentile());

        TextView txtAttempted=view.findViewById(R.id.txtAttempted);
        // With 18 attempted out of 25 questions, this shows "18 out of 25". The next four counts
        // use the same total.
        txtAttempted.setText(result.getAttempted()+" out of "+result.getTotal_questions());

        TextView txtCorrect=view.findViewById(R.id.txtCorrect);
        txtCorrect.setText(result.getCorrect()+" out of "+result.getTotal_questions());

        TextView txtIncorrect=view.findViewById(R.id.txtIncorrect);
        txtIncorrect.setText(result.getIncorrect()+" out of "+result.getTotal_questions());

        TextView txtNotAttempted=view.findViewById(R.id.txtNotAttempted);
        txtNotAttempted.setText(result.getNot_attempted()+" out of "+result.getTotal_questions());

        TextView txtNotVisited=view.findViewById(R.id.txtNotVisited);
        txtNotVisited.setText(result.getNot_visited()+" out of "+result.getTotal_questions());

        TextView txtTimeTaken=view.findViewById(R.id.txtTimeTaken);
        // Time taken is shown exactly as the model gives it.
        txtTimeTaken.setText(result.getTime_taken());

    }
}
