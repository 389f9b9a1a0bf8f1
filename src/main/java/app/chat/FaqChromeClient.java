/*
 * WebChromeClient with default behaviour; the FaqLoad argument is not kept.
 */
package app.chat;

import android.webkit.WebChromeClient;

import com.melvivia.voice.videocalls.FaqLoad;

public class FaqChromeClient extends WebChromeClient {
    public FaqChromeClient(FaqLoad faqLoad) {
    }
}
