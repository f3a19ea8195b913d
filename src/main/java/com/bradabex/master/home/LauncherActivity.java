/*
 * Runs on launch. If a user JSON is already saved under save_user_key, it goes straight to
 * saveSettings. Otherwise the sign-in button calls SignInStandIn and, on success, stores the
 * returned JSON and then calls saveSettings. saveSettings reads the Firebase "Notifications" node
 * and copies six string children into the "okmode" preferences. It also stores applicationLink in
 * encrypted preferences, then opens HomeActivity and finishes. The home opens only after this data
 * arrives; a cancelled read leaves the user here with a toast.
 */
package com.bradabex.master.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.bradabex.master.R;
import com.bradabex.master.stubs.SignInStandIn;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Signs the user in when none is saved, stores the settings the screens read from the
 * "Notifications" node, then opens the home.
 */
public class LauncherActivity extends AppCompatActivity {

    EditText etEmail, etName;
    Button btnSignIn;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        etEmail = findViewById(R.id.etEmail);
        etName = findViewById(R.id.etName);
        btnSignIn = findViewById(R.id.btnSignIn);

        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // A saved user means sign-in already happened. Returning here leaves the button without a
        // listener.
        if (sharedPref.getString(getString(R.string.save_user_key), null) != null) {
            saveSettings();
            return;
        }

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed email and name are passed as-is; the callback decides between saving
                // and showing the failure message.
                SignInStandIn.signIn(LauncherActivity.this, etEmail.getText().toString(), etName.getText().toString(), new SignInStandIn.Callback() {
                    @Override
                    public void onSignedIn(String userJson) {
                        // apply updates the in-memory preferences at once, so screens opened next
                        // can read the user right away while the disk write finishes in the
                        // background.
                        sharedPref.edit().putString(getString(R.string.save_user_key), userJson).apply();
                        saveSettings();
                    }

                    @Override
                    public void onFailed(String message) {
                        Toast.makeText(LauncherActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void saveSettings() {
        // The listener fires with the node's current value and again on each later change, and
        // every firing runs the whole body below.
        FirebaseDatabase.getInstance().getReference("Notifications").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                SharedPreferences.Editor okmode = getSharedPreferences("okmode", Context.MODE_PRIVATE).edit();
                // An absent child yields null, and putString with null removes that key from
                // "okmode".
                for (String key : new String[]{"yct_contact", "thumnails", "googleLink", "playerId", "playerIdList", "isSession"}) {
                    okmode.putString(key, snapshot.child(key).getValue(String.class));
                }
                okmode.apply();

                try {
                    // The key is kept in the Android Keystore; the file "secret_shared_prefs"
                    // encrypts its keys with AES256-SIV and its values with AES256-GCM.
                    MasterKey masterKey = new MasterKey.Builder(LauncherActivity.this)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();
                    EncryptedSharedPreferences.create(
                            LauncherActivity.this,
                            "secret_shared_prefs",
                            masterKey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                            .edit().putString("applicationLink", snapshot.child("applicationLink").getValue(String.class)).apply();
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Runs after both stores are written; finish removes the launcher from the back
                // stack.
                startActivity(new Intent(LauncherActivity.this, HomeActivity.class));
                finish();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On a cancelled read nothing is saved and the home screen does not open.
                Toast.makeText(LauncherActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
