package com.melvivia.voice.videocalls;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The official team's page: so far only its title, which the manifest gives.
 */
public class TeamOfficial extends AppCompatActivity {
}
