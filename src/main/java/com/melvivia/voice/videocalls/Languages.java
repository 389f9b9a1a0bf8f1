/*
 * Lists the language names from one string array. On a tap it stores the matching code from a
 * second array through LanguageManager, then closes the screen.
 */
package com.melvivia.voice.videocalls;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.LanguageManager;

/**
 * The app's languages; a tap keeps the chosen one for the screens that read LanguageManager.
 */
public class Languages extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        // codes must keep the same order and length as R.array.languages, because the tapped
        // position indexes this array; a tap on row 2 saves codes[2].
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = findViewById(R.id.listLanguages);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.languages)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            new LanguageManager(this).setLanguage(codes[position]);
            finish();
        });
    }
}
