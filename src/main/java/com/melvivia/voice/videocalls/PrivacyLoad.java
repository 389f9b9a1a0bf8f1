package com.melvivia.voice.videocalls;

import android.os.Bundle;

import app.chat.PrivacyChromeClient;
import app.chat.PrivacyWebViewClient;

/**
 * The privacy policy page, shown as NewsLoad shows its page, with its own web clients.
 */
public class PrivacyLoad extends NewsLoad {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new PrivacyWebViewClient(this));
        webView.setWebChromeClient(new PrivacyChromeClient(this));
    }

    @Override
    public String pageUrl() {
        return "https://articles.example/privacy/";
    }
}
