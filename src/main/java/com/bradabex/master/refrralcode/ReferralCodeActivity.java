/*
 * Lets the signed-in user share an install link that carries their id as the referrer. onCreate
 * reads the saved user from the app's private preferences and decodes it with Gson. The button's
 * click handler then builds a plain-text send intent from the package name and that id, and opens
 * it through the system chooser.
 */
package com.bradabex.master.refrralcode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.bradabex.master.R;
import com.bradabex.master.models.UserModel;

public class ReferralCodeActivity extends AppCompatActivity {

    Button btnRefferal;
    SharedPreferences sharedPref;
    /**
     * Set once in onCreate; the click handler reads its id each time the button is tapped.
     */
    UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_code);

        btnRefferal=findViewById(R.id.btnRefer);

        sharedPref = getSharedPreferences(
                getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // The user is kept as a JSON string under the save-user key, so Gson turns that string
        // back into a UserModel here.
        user=new Gson().fromJson(sharedPref.getString(getApplicationContext().getString(R.string.save_user_key),null),UserModel.class);
        btnRefferal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the store link, as the exam card's share does, with the user's id as referrer.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + user.getId());
                share.setType("text/plain");
                // With a null title, the system supplies the chooser's heading.
                startActivity(Intent.createChooser(share, null));
            }
        });


    }
}
