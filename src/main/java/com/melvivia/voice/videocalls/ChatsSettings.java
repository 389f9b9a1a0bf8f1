package com.melvivia.voice.videocalls;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chat settings: so far only its title, which the manifest gives.
 */
public class ChatsSettings extends AppCompatActivity {
}
