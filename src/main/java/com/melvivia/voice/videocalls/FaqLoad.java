package com.melvivia.voice.videocalls;

import android.os.Bundle;

import app.chat.FaqChromeClient;
import app.chat.FaqWebViewClient;

/**
 * The FAQ page, shown as NewsLoad shows its page, with its own web clients.
 */
public class FaqLoad extends NewsLoad {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new FaqWebViewClient(this));
        webView.setWebChromeClient(new FaqChromeClient(this));
    }

    @Override
    public String pageUrl() {
        return "https://articles.example/faq/";
    }
}
