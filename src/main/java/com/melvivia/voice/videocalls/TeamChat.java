package com.melvivia.voice.videocalls;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The team's chat: so far only its title, which the manifest gives.
 */
public class TeamChat extends AppCompatActivity {
}
