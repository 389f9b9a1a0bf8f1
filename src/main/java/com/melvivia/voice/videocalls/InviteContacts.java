package com.melvivia.voice.videocalls;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Invites the phone's contacts: so far only its title, which the manifest gives.
 */
public class InviteContacts extends AppCompatActivity {
}
