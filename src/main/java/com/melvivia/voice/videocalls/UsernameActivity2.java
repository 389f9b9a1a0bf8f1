package com.melvivia.voice.videocalls;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Nickname settings: so far only its title, which the manifest gives.
 */
public class UsernameActivity2 extends AppCompatActivity {
}
