/*
 * Help screen built from the shared one-row link layout; it fills the title and the row text from
 * string resources, and a tap on the row opens FaqLoad.
 */
package com.melvivia.voice.videocalls;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help: its row opens the FAQ page.
 */
public class HelpChats extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.strHelp);
        ((TextView) findViewById(R.id.txtOpen)).setText(R.string.strFaq);
        findViewById(R.id.rowOpen).setOnClickListener(v -> startActivity(new Intent(this, FaqLoad.class)));
    }
}
