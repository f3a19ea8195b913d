/*
 * Shows a finished quiz's counts: onCreate sets up the toolbar, whose back arrow closes the
 * screen, then writes each of the three string extras into its own text view behind a label.
 */
package com.bradabex.master.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bradabex.master.R;

/**
 * Shows the score of a finished quiz from the "total", "atmpt_questions" and "right" extras,
 * which arrive as text.
 */
public class ReportActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView tvTotal, tvAttempted, tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Quiz Report");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        tvTotal = findViewById(R.id.tvTotal);
        tvAttempted = findViewById(R.id.tvAttempted);
        tvRight = findViewById(R.id.tvRight);
        // The extras are appended by string concatenation, so a missing extra shows as "null"
        // after the label.
        tvTotal.setText("Total questions: " + intent.getStringExtra("total"));
        tvAttempted.setText("Attempted: " + intent.getStringExtra("atmpt_questions"));
        tvRight.setText("Right answers: " + intent.getStringExtra("right"));
    }
}
