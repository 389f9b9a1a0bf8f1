package com.melvivia.voice.videocalls;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Search: so far only its title, which the manifest gives.
 */
public class Search extends AppCompatActivity {
}
