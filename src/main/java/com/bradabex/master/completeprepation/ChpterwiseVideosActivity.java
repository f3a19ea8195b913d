package com.bradabex.master.completeprepation;

import androidx.appcompat.app.AppCompatActivity;

public class ChpterwiseVideosActivity extends AppCompatActivity {
}
