package com.melvivia.voice.videocalls;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Invites friends: so far only its title, which the manifest gives.
 */
public class InviteFriends extends AppCompatActivity {
}
