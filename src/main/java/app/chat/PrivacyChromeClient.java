/*
 * WebChromeClient with default behaviour; the PrivacyLoad argument is not kept.
 */
package app.chat;

import android.webkit.WebChromeClient;

import com.melvivia.voice.videocalls.PrivacyLoad;

public class PrivacyChromeClient extends WebChromeClient {
    public PrivacyChromeClient(PrivacyLoad privacyLoad) {
    }
}
