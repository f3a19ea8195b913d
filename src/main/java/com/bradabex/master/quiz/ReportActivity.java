package com.bradabex.master.quiz;

import androidx.appcompat.app.AppCompatActivity;

public class ReportActivity extends AppCompatActivity {
}
