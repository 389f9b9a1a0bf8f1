/*
 * WebView client that drives the PrivacyLoad screen's progress bar and title from page events. The
 * bar is shown when a link is followed and when a page starts, and hidden when it finishes, which
 * is also when the page title becomes the screen title.
 */
package app.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvivia.voice.videocalls.PrivacyLoad;

public class PrivacyWebViewClient extends WebViewClient {
    public final PrivacyLoad host;

    public PrivacyWebViewClient(PrivacyLoad privacyLoad) {
        this.host = privacyLoad;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        this.host.progressBar.setVisibility(View.VISIBLE);
        // Returns the default answer, so the WebView still loads the link itself.
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        this.host.progressBar.setVisibility(View.VISIBLE);
    }

    public void onPageFinished(WebView webView, String url) {
        this.host.setTitle(webView.getTitle());
        super.onPageFinished(webView, url);
        // INVISIBLE rather than GONE, so the bar keeps its layout space.
        this.host.progressBar.setVisibility(View.INVISIBLE);
    }
}
