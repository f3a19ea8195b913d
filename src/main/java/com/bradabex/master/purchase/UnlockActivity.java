package com.bradabex.master.purchase;

import androidx.appcompat.app.AppCompatActivity;

public class UnlockActivity extends AppCompatActivity {
}
