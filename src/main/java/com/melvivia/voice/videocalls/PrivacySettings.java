/*
 * Privacy screen that reuses the one-row link layout with privacy strings; a tap on the row opens
 * PrivacyLoad.
 */
package com.melvivia.voice.videocalls;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Privacy: its row opens the privacy policy page.
 */
public class PrivacySettings extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.strPrivacy);
        ((TextView) findViewById(R.id.txtOpen)).setText(R.string.strPrivacyPolicy);
        findViewById(R.id.rowOpen).setOnClickListener(v -> startActivity(new Intent(this, PrivacyLoad.class)));
    }
}
