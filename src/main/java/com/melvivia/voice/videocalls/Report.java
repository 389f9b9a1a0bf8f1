/*
 * Shows a report dialog titled strReport, with no layout of its own; its only button is cancel,
 * whose listener is given this activity.
 */
package com.melvivia.voice.videocalls;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.CancelDialogListener;

/**
 * Report a problem: shows its dialog, which its cancel button closes.
 */
public class Report extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.strReport)
                .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                .show();
    }
}
