package com.bradabex.master.masterevooktestquiz;

import androidx.appcompat.app.AppCompatActivity;

public class MasterEbookTestQuizwithSubCatActivity extends AppCompatActivity {
}
