/*
 * Checks the three web pages: news, the FAQ opened from help and the privacy page opened from
 * privacy settings. For each page it drives the WebViewClient callbacks by hand through
 * ShadowWebView to check the progress bar and the copied title. It then checks that the back view
 * steps back through history before the page can finish. A second test checks that a page opened
 * from a notification leaves to MainActivity.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    // Job 9: each page shows progress while loading, takes the page's title, and goes back through history before leaving.
    @Test
    public void pagesLoadWithProgressTitleAndBackThroughHistory() {
        // The FAQ and privacy intents come from clicking the row on their settings screens, so
        // these checks also cover which screen each row starts.
        Intent faq = openedBy(HelpChats.class);
        Intent privacy = openedBy(PrivacySettings.class);
        Intent[] intents = {new Intent(RuntimeEnvironment.getApplication(), NewsLoad.class), faq, privacy};
        String[] urls = {"https://articles.example/features/", "https://articles.example/faq/", "https://articles.example/privacy/"};
        // FaqLoad and PrivacyLoad must extend NewsLoad for this list to type-check, which also
        // lets the loop read webView and progressBar on every page.
        List<Class<? extends NewsLoad>> screens = Arrays.asList(NewsLoad.class, FaqLoad.class, PrivacyLoad.class);
        for (int i = 0; i < intents.length; i++) {
            assertEquals(screens.get(i).getName(), intents[i].getComponent().getClassName());
            NewsLoad page = Robolectric.buildActivity(screens.get(i), intents[i]).setup().get();
            ShadowWebView web = shadowOf(page.webView);
            assertEquals(urls[i], web.getLastLoadedUrl());
            WebViewClient client = web.getWebViewClient();
            // The shadow WebView does not load pages, so the page start and finish are fired by
            // hand.
            client.onPageStarted(page.webView, urls[i], null);
            assertEquals(View.VISIBLE, page.progressBar.getVisibility());
            client.onPageFinished(page.webView, urls[i]);
            assertFalse(page.progressBar.isShown());
            assertEquals(page.webView.getTitle(), page.getTitle().toString());
            assertEquals(page.webView.getTitle(), ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
            // Starting a second URL must bring the progress bar back after it was hidden.
            client.onPageStarted(page.webView, urls[i] + "next", null);
            assertTrue(page.progressBar.isShown());

            // Two history entries give the WebView a page to return to, so the back view calls
            // goBack once and the activity stays open.
            web.pushEntryToHistory(urls[i]);
            web.pushEntryToHistory(urls[i] + "next");
            page.findViewById(R.id.back).performClick();
            assertEquals(1, web.getGoBackInvocations());
            assertFalse(page.isFinishing());
            // The system back press finishes the page and starts no other activity.
            page.onBackPressed();
            assertTrue(page.isFinishing());
            assertNull(shadowOf(page).getNextStartedActivity());
        }
    }

    // Job 9: opened from a notification, leaving goes to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
    @Test
    public void fromNotificationLeavesToMainActivity() {
        // Opened with this extra, the back view starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP
        // and finishes, where a normal open starts nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsLoad.class).putExtra("key.EXTRA_FROM_NOTIF", true);
        NewsLoad page = Robolectric.buildActivity(NewsLoad.class, intent).setup().get();
        page.findViewById(R.id.back).performClick();
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }

    /**
     * Builds the settings screen, clicks its open row and returns the intent it started. The
     * result is null if the click starts nothing.
     */
    private static Intent openedBy(Class<? extends AppCompatActivity> settings) {
        AppCompatActivity screen = Robolectric.buildActivity(settings).setup().get();
        screen.findViewById(R.id.rowOpen).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
