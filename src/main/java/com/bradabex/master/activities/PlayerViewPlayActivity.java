package com.bradabex.master.activities;

import androidx.appcompat.app.AppCompatActivity;

public class PlayerViewPlayActivity extends AppCompatActivity {
}
