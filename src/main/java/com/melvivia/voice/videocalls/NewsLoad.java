/*
 * Shows the page from pageUrl in a WebView with a tinted progress bar and a title header, after
 * applying the saved language. Back, from the on-screen button or the system key, first steps back
 * through the page history. Once no history is left, a screen opened from a notification opens
 * MainActivity with CLEAR_TOP and finishes, and any other screen returns normally. The WebView is
 * paused and resumed along with the activity.
 */
package com.melvivia.voice.videocalls;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.LanguageManager;
import app.chat.NewsChromeClient;
import app.chat.NewsWebViewClient;

import java.util.Locale;

public class NewsLoad extends AppCompatActivity {
    public ProgressBar progressBar;
    public WebView webView;
    public LanguageManager languageManager;
    /**
     * Read from the "key.EXTRA_FROM_NOTIF" extra with a default of false, so it is never null once
     * onCreate has run.
     */
    public Boolean fromNotification;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        ImageButton btn = findViewById(R.id.back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads webView only when tapped, which is after onCreate has assigned
                // it below.
                if (webView.canGoBack())
                    webView.goBack();
                else {
                    navigateBack();
                }
            }
        });

        languageManager = new LanguageManager(this);
        setLocale(languageManager.getLanguage());
        fromNotification = getIntent().getBooleanExtra("key.EXTRA_FROM_NOTIF", false);

        webView = findViewById(R.id.webView);

        progressBar = findViewById(R.id.progressBar);
        // Tints the progress drawable in the primary dark colour and gives the bar a white
        // background.
        progressBar.getProgressDrawable()
                .setColorFilter(getResources().getColor(R.color.colorPrimaryDark),
                        PorterDuff.Mode.SRC_IN);
        progressBar.setBackgroundColor(getResources().getColor(R.color.white));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new NewsWebViewClient(this));
        String url = pageUrl();
        webView.loadUrl(url);
        webView.setWebChromeClient(new NewsChromeClient(this));
    }

    /**
     * The header shows the screen's title: its label, then the title that the web client sets.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ((TextView) findViewById(R.id.txtTitle)).setText(title);
    }

    /**
     * The page this screen shows.
     */
    public String pageUrl() {
        return "https://articles.example/features/";
    }

    /**
     * CLEAR_TOP returns to an existing MainActivity by removing the screens above it, and finish
     * then closes this screen.
     */
    public final void navigateBack() {
        if (fromNotification)
        {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


    // To handle "Back" key press event for WebView to go back to previous screen.
    @Override
    public void onBackPressed() {
        // Uses the same history-first order as the on-screen back button.
        if (webView.canGoBack())
            webView.goBack();
        else {
            navigateBack();
        }
    }

    @Override
    public void onPause() {
        // Pauses the page together with the activity; onResume resumes it in the same way.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

}
