/*
 * Robolectric tests for the chats tab that MainActivity shows at start. setUp signs in as "me"
 * with a seeded user and turns every list filter on, because the AppUtils filter flags are static
 * and outlive a single test. The tests cover the partner list and its filter dialog, the invite
 * and share flow with the team and shortcut rows, and the add button's bottom sheet. openAddSheet,
 * clickFilter, names and texts are package-level helpers that other tests can share.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chats.ChatsFragment;
import app.chats.main.core.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatsFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Without this reset, a filter switched off in one test would hide users in the next.
        AppUtils.showOnline = AppUtils.showOffline = AppUtils.showMale = AppUtils.showFemale = AppUtils.showNoGender = true;
        // The signed-in user is seeded before the activity starts, so the tab finds it on first
        // load.
        TestSupport.seed("Users/me", "{id:'me', username:'Me', status:'Online', visible:true, active:true}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
    }

    // Job 2: chat partners listed in chat order through the filters, empty view, row tap, filter, token, ad.
    @Test
    public void listsFilteredChatPartners() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // With no chats yet, the empty-list image shows and the list is hidden.
        assertTrue(activity.findViewById(R.id.imgNoUsers).isShown());
        assertFalse(list.isShown());
        // Opening the tab stores a messaging token under Tokens/me.
        Map<String, Object> token = TestSupport.read("Tokens/me");
        assertNotNull(token.get("token"));
        // The native ad is the container's first child, and finding its title view shows that the
        // ad layout was inflated.
        View ad = ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildAt(0);
        assertNotNull(ad.findViewById(R.id.native_ad_title));

        TestSupport.seed("Users/bob", "{id:'bob', username:'Bob', status:'Online', gender:'Male', active:true}");
        TestSupport.seed("Users/cat", "{id:'cat', username:'Cat', status:'Offline', gender:'Female', active:true}");
        // dan has a chat with me but is inactive and has an empty gender; eve is active but has no
        // chat.
        TestSupport.seed("Users/dan", "{id:'dan', username:'Dan', status:'Online', gender:'', active:false}");
        TestSupport.seed("Users/eve", "{id:'eve', username:'Eve', status:'Online', gender:'Female', active:true}");
        // Each chat gets one incoming text message under key -k1, written in the order cat, bob,
        // dan.
        for (String id : new String[] {"cat", "bob", "dan"}) {
            TestSupport.seed("Chats_v2/me/" + id + "/-k1", "{sender:'" + id + "', receiver:'me', message:'hi', type:'TEXT'}");
        }
        // Only bob and cat are listed: eve has no chat and dan is left out. The listed order
        // differs from the order the chats were written.
        assertEquals("[Bob, Cat]", names(list));
        // Records the listener count before the later changes; the list must update without adding
        // registrations.
        int listeners = TestSupport.registrations().size();
        TestSupport.seed("Chats_v2/me/bob/-k2", "{sender:'me', receiver:'bob', message:'file:/p.png', type:'IMAGE'}");
        // bob's row now shows "Photo" for his image message, while cat's row still shows "hi".
        assertEquals("[Photo, hi]", texts(list, R.id.txtStatus));
        assertFalse(activity.findViewById(R.id.imgNoUsers).isShown());
        // Row 1 is cat's, and tapping it opens MessageActivity with userId "cat".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cat", started.getStringExtra("userId"));

        clickFilter(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The filter dialog offers five items, one for each flag set in setUp.
        assertEquals(5, dialog.getListView().getCount());
        // Item 1 toggles the offline filter off, and the positive button applies the change.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(AppUtils.showOffline);
        // cat, whose status is Offline, disappears while bob stays.
        assertEquals("[Bob]", names(list));
        // Refiltering reuses the existing listeners, so the count equals the one recorded earlier.
        assertEquals(listeners, TestSupport.registrations().size());
    }

    // Job 3: the invite dialog, its share sheet, the team rows, shortcuts and the team row's delete item.
    @Test
    public void invitesAndShortcuts() {
        Dialog sheet = openShareSheet();
        // While checking is on, starting an intent that resolves to no activity throws
        // ActivityNotFoundException; this covers the whatsshare tap, and checking is switched off
        // again so later starts are only recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        sheet.findViewById(R.id.whatsshare).performClick();
        shadowOf(activity.getApplication()).checkActivities(false);
        sheet.findViewById(R.id.instashare).performClick();
        // instashare starts an image/png intent.
        assertEquals("image/png", shadowOf(activity).getNextStartedActivity().getType());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The latest dialog carries the failed3 message.
        assertEquals(activity.getString(R.string.failed3), message.getText().toString());
        sheet.findViewById(R.id.more).performClick();
        // The more row wraps its share intent in a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        sheet.findViewById(R.id.cancel).performClick();
        // cancel closes the sheet, so the copy check below opens a fresh one.
        assertFalse(sheet.isShowing());
        sheet = openShareSheet();
        sheet.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // copy puts the share text on the clipboard and also closes the sheet.
        assertEquals(activity.getString(R.string.share), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(sheet.isShowing());

        assertStarts(R.id.lyt_parent, TeamChat.class);
        assertStarts(R.id.lyt_parent2, TeamOfficial.class);
        assertStarts(R.id.contact, InviteContacts.class);
        assertStarts(R.id.search, Search.class);
        // The remaining shortcut row opens a market: URI with ACTION_VIEW.
        activity.findViewById(R.id.lyt_parent3).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());

        // A long click on the team row opens a dialog whose first item deletes the row.
        assertTrue(activity.findViewById(R.id.lyt_parent).performLongClick());
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Deleting the row stores firstStart false in the prefs file, shows the deletedmessage
        // toast and hides the row.
        assertFalse(activity.getSharedPreferences("prefs", 0).getBoolean("firstStart", true));
        assertEquals(activity.getString(R.string.deletedmessage), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.lyt_parent).isShown());
    }

    // Job 4: the add button's bottom sheet opens the invite and group screens.
    @Test
    public void addSheetOpensScreens() {
        DialogFragment sheet = openAddSheet(activity);
        // rows and screens are parallel arrays: the row at each index must start the screen at the
        // same index.
        int[] rows = {R.id.sendchats, R.id.sendfriends, R.id.sendgroups};
        Class<?>[] screens = {InviteContacts.class, InviteFriends.class, GroupsAddActivity.class};
        for (int i = 0; i < rows.length; i++) {
            sheet.getDialog().findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Taps bt_add and returns the BottomSheetChats dialog fragment from ChatsFragment's child
     * fragment manager.
     */
    static DialogFragment openAddSheet(MainActivity activity) {
        activity.findViewById(R.id.bt_add).performClick();
        TestSupport.idle();
        ChatsFragment chats = (ChatsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return (DialogFragment) chats.getChildFragmentManager().findFragmentByTag("BottomSheetChats");
    }

    /**
     * Taps the invite button, then the invite dialog's invite item; that dialog must close and the
     * share sheet must become the latest dialog.
     */
    private Dialog openShareSheet() {
        activity.findViewById(R.id.btninvite).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        invite.findViewById(R.id.invite).performClick();
        assertFalse(invite.isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private void assertStarts(int viewId, Class<?> screen) {
        activity.findViewById(viewId).performClick();
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static void clickFilter(MainActivity activity) {
        // The activity's action bar is a Toolbar whose menu holds itemFilter, and performing that
        // item's action acts like a tap on it.
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.itemFilter, 0));
        TestSupport.idle();
    }

    static String names(RecyclerView list) {
        return texts(list, R.id.txtUsername);
    }

    static String texts(RecyclerView list, int id) {
        // Measuring the list and laying it out at 1000 by 2000 pixels makes it bind its rows;
        // without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Builds text such as "[Bob, Cat]". Every row must fit in the laid-out area, or its
            // holder is null.
            out.append(i == 0 ? "" : ", ").append(((TextView) row.itemView.findViewById(id)).getText());
        }
        return "[" + out + "]";
    }
}
