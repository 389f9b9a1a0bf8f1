package com.melvivia.voice.videocalls;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Notification settings: so far only its title, which the manifest gives.
 */
public class Notifications extends AppCompatActivity {
}
