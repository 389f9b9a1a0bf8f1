/*
 * Drives the Discover tab of MainActivity under Robolectric. setUp builds the activity, switches
 * the bottom navigation to that tab and keeps the shown fragment; each test then clicks views
 * inside it and checks which activity was started, which dialog is showing and what it says.
 * Activity checking is switched on in setUp, so share intents that no registered app handles fail.
 * The share test switches it off partway through so that it can inspect the intents that would
 * have been sent.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.ads.AdOptionsView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private MainActivity activity;
    private Fragment tab;

    @Before
    public void setUp() {
        TestSupport.reset();
        // With this on, starting an intent that no registered activity resolves fails instead of
        // being recorded. This is what sends each app row of the share sheet into its failure
        // dialog below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_discover);
        // Placed between the tab switch and the fragment lookup so the lookup sees the Discover
        // fragment and not the first tab.
        TestSupport.idle();
        tab = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    // Job 6: the rows open InviteContacts and NewsLoad; the loaded native ad is bound once.
    @Test
    public void rowsOpenScreensAndNativeAdIsBound() {
        ViewGroup container = tab.getView().findViewById(R.id.native_ad_container);
        // A count of exactly 1 is what shows the ad was bound once; binding it again would leave
        // more children in the container.
        assertEquals(1, container.getChildCount());
        assertNotNull(container.getChildAt(0).findViewById(R.id.native_ad_title));
        ViewGroup choices = container.findViewById(R.id.ad_choices_container);
        assertEquals(1, choices.getChildCount());
        assertTrue(choices.getChildAt(0) instanceof AdOptionsView);

        tab.getView().findViewById(R.id.gocontacts).performClick();
        // getNextStartedActivity takes the intent off the queue, so each check sees only what the
        // click just before it started.
        assertEquals(InviteContacts.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tab.getView().findViewById(R.id.loadnews).performClick();
        assertEquals(NewsLoad.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 6: the share sheet: each app's failure dialog, copy, more and cancel.
    @Test
    public void shareSheetReportsMissingAppsCopiesSharesAndCancels() {
        tab.getView().findViewById(R.id.godiscover).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // rows[i] pairs with messages[i]: for example i = 1 clicks instashare and expects failed6.
        // Both arrays must keep the same order.
        int[] rows = {R.id.faceshare, R.id.instashare, R.id.whatsshare, R.id.twettshare, R.id.snapshare, R.id.skypeshare};
        int[] messages = {R.string.failed2, R.string.failed6, R.string.failed3, R.string.failed1, R.string.failed4, R.string.failed5};
        for (int i = 0; i < rows.length; i++) {
            sheet.findViewById(rows[i]).performClick();
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            assertEquals(activity.getString(messages[i]), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            // OK must close only the alert, and the null check below shows the failed share left
            // no started activity queued for the next round.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            assertFalse(alert.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        sheet.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy row puts the share string on the clipboard as the first item of the primary
        // clip and confirms it with a toast.
        assertEquals(activity.getString(R.string.share), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Url Copied, share it with friends", ShadowToast.getTextOfLatestToast());

        // From here on, startActivity no longer needs a matching handler, so rows record their
        // intents. Only the image/png type of the instashare intent is checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        sheet.findViewById(R.id.instashare).performClick();
        assertEquals("image/png", shadowOf(activity).getNextStartedActivity().getType());
        sheet.findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the share text is read from
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share), send.getStringExtra(Intent.EXTRA_TEXT));

        // The sheet stays open through copy, instashare and more; only cancel dismisses it.
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.cancel).performClick();
        assertFalse(sheet.isShowing());
    }
}
