/*
 * Checks the users tab of MainActivity against five seeded users. Setup clears shared state, turns
 * every show filter on, seeds the users, then opens the tab. The first test covers the visible
 * list, the counted search hint, the tag search, the clear button and a filter reload, and checks
 * that the reload adds no listener registrations. The second test checks that a Users write after
 * leaving the tab leaves the app on ChatsFragment.
 */
package com.melvivia.voice.videocalls;

import static com.melvivia.voice.videocalls.ChatsFragmentTest.clickFilter;
import static com.melvivia.voice.videocalls.ChatsFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.chats.ChatsFragment;
import app.chats.main.core.utils.AppUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UsersFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // These flags are static and outlive a test, so each one is set to true here to let every
        // status and gender through.
        AppUtils.showOnline = AppUtils.showOffline = AppUtils.showMale = AppUtils.showFemale = AppUtils.showNoGender = true;
        // The tags carry the search word: "music" matches Me, Bob, Dan and Eve, but only Bob and
        // Eve are expected once Me and the invisible Dan are left out.
        TestSupport.seed("Users/me", "{id:'me', username:'Me', status:'Online', visible:true, tags:'me music'}");
        TestSupport.seed("Users/bob", "{id:'bob', username:'Bob', status:'Online', gender:'Male', visible:true, tags:'bob music'}");
        TestSupport.seed("Users/cat", "{id:'cat', username:'Cat', status:'Offline', gender:'Female', visible:true, tags:'cat travel'}");
        TestSupport.seed("Users/dan", "{id:'dan', username:'Dan', status:'Online', gender:'Male', visible:false, tags:'dan music'}");
        TestSupport.seed("Users/eve", "{id:'eve', username:'Eve', status:'Online', gender:'', visible:true, tags:'eve music'}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Database snapshots are posted to the main looper, so the looper must run before the list
        // can fill.
        TestSupport.idle();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_users);
        TestSupport.idle();
    }

    // Job 5: visible users but me through the filters, the counted hint, tag search, clear and filter reload.
    @Test
    public void listsSearchesAndFiltersUsers() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        EditText search = activity.findViewById(R.id.txtSearch);
        // Me and Dan (visible:false) are missing, which leaves three rows in key order.
        assertEquals("[Bob, Cat, Eve]", names(list));
        assertEquals(activity.getString(R.string.strSearchWithCount, 3), search.getHint().toString());

        search.setText("music");
        TestSupport.idle();
        assertEquals("[Bob, Eve]", names(list));
        int listeners = TestSupport.registrations().size();
        assertTrue(activity.findViewById(R.id.imgClear).isShown());
        activity.findViewById(R.id.imgClear).performClick();
        TestSupport.idle();
        assertEquals("", search.getText().toString());
        assertFalse(activity.findViewById(R.id.imgClear).isShown());
        assertEquals("[Bob, Cat, Eve]", names(list));

        clickFilter(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 and confirming drops Cat, giving two rows and a hint count of 2.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("[Bob, Eve]", names(list));
        assertEquals(activity.getString(R.string.strSearchWithCount, 2), search.getHint().toString());
        assertEquals(listeners, TestSupport.registrations().size());
    }

    // Job 5 fault: a change to Users after leaving the tab must not reach the gone tab and crash the app.
    @Test
    public void leftTabIgnoresLaterUserChanges() {
        ((EditText) activity.findViewById(R.id.txtSearch)).setText("music");
        TestSupport.idle();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_chats);
        TestSupport.idle();
        // The write is made after the tab is gone; the test passes if delivering it does not crash
        // and Chats is still shown.
        TestSupport.seed("Users/bob/status", "'Offline'");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ChatsFragment);
    }
}
