/*
 * Profile screen that adds a ProfileFragment to the shared profile-settings layout; the fragment
 * reads the "userId" extra from this activity's intent.
 */
package com.melvivia.voice.videocalls;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chats.ProfileFragment;

/**
 * A user's profile: hosts ProfileFragment, which reads the "userId" extra.
 */
public class ProfileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profilesettings);
        getSupportFragmentManager().beginTransaction().add(R.id.framLayout, new ProfileFragment()).commit();
    }
}
