package com.melvivia.voice.videocalls;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The e-mail sign-in screen, opened once the account is deleted: so far only its title, which the manifest gives.
 */
public class LoginEmail extends AppCompatActivity {
}
