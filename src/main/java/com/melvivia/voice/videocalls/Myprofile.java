/*
 * Shows MyProfileFragment inside the profile-settings layout after switching resources to the
 * language stored by LanguageManager.
 */
package com.melvivia.voice.videocalls;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.chats.MyProfileFragment;
import app.chat.LanguageManager;

import java.util.Locale;

public class Myprofile extends AppCompatActivity
{
    public LanguageManager languageManager;
    /**
     * Sets the locale on this activity's Resources configuration; only resources looked up after
     * the call use lang.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profilesettings);
        languageManager = new LanguageManager(this);
        setLocale(languageManager.getLanguage());
        MyProfileFragment fragment = new MyProfileFragment();
        // The fragment is added, not replaced, into framLayout, and commit queues the transaction
        // rather than running it at once.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.framLayout, fragment);
        fragmentTransaction.commit();
    }
}
