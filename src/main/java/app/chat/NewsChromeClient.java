/*
 * WebChromeClient with default behaviour; the NewsLoad argument is not kept.
 */
package app.chat;

import android.webkit.WebChromeClient;

import com.melvivia.voice.videocalls.NewsLoad;

public class NewsChromeClient extends WebChromeClient {
    public NewsChromeClient(NewsLoad newsLoad) {
    }
}
