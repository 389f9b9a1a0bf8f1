/*
 * Account settings screen that puts a ProfileDeleteFragment into the framLayout container of the
 * shared profile-settings layout; the delete flow itself lives in that fragment.
 */
package com.melvivia.voice.videocalls;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chats.ProfileDeleteFragment;

/**
 * Account settings: hosts ProfileDeleteFragment.
 */
public class Account extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profilesettings);
        getSupportFragmentManager().beginTransaction().add(R.id.framLayout, new ProfileDeleteFragment()).commit();
    }
}
