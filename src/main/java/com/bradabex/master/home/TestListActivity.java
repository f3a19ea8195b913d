/*
 * Hosts one CategoryFragment for a test series. The toolbar shows the "name" extra and has an up
 * arrow that finishes the activity. The "id" extra goes into the fragment's constructor.
 */
package com.bradabex.master.home;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.bradabex.master.R;

/**
 * Shows the tests of one test series (extras "id" and "name") in a CategoryFragment.
 */
public class TestListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        setSupportActionBar(toolbar);
        // Non-null here because the toolbar was just installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The series id is what CategoryFragment sends as cat_id.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace puts the fragment into test_list_container, dropping anything already shown
        // there.
        transaction.replace(R.id.test_list_container, new CategoryFragment(getIntent().getStringExtra("id")));
        transaction.commit();
    }
}
