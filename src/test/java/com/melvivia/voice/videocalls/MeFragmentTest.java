/*
 * Drives the Me tab of MainActivity under Robolectric: the profile fields it shows from Users/me,
 * the screens its rows open, the avatar load, the nickname change through Myprofile, and the
 * invite share sheet. setUp seeds Users/me, turns on activity checking so share intents with no
 * handler fail, selects the tab and keeps its view. Screens opened by clicks are taken with
 * TestSupport.next, so a chain such as tab to Myprofile to UsernameActivity2 follows the real
 * intents.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private MainActivity activity;
    private View tab;

    @Before
    public void setUp() {
        TestSupport.reset();
        // This profile gives the ic_avatar placeholder that the first test checks.
        TestSupport.seed("Users/me", "{id:'me', username:'Me', email:'me@example.com', imageURL:''}");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_me);
        TestSupport.idle();
        tab = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    // Job 8: name, email and avatar follow Users/me; the rows open their screens.
    @Test
    public void showsProfileAndRowsOpenScreens() {
        assertEquals("Me", ((TextView) tab.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("me@example.com", ((TextView) tab.findViewById(R.id.txtEmail)).getText().toString());
        ImageView avatar = tab.findViewById(R.id.imgAvatar);
        assertEquals(R.drawable.ic_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // Seeding after the tab is shown changes the name with no further step, so the tab must
        // follow Users/me live.
        TestSupport.seed("Users/me/username", "'Renamed'");
        assertEquals("Renamed", ((TextView) tab.findViewById(R.id.txtUsername)).getText().toString());

        // rows[i] pairs with screens[i]: for example, lang must open Languages. Both arrays must
        // keep the same order.
        int[] rows = {R.id.goprofile, R.id.goaccount, R.id.lang, R.id.help, R.id.privacy, R.id.chats, R.id.notifications};
        Class<?>[] screens = {Myprofile.class, Account.class, Languages.class, HelpChats.class, PrivacySettings.class,
                ChatsSettings.class, Notifications.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // A stored picture (a file: URL, as the storage hands out) replaces the placeholder once Picasso has it.
    @Test
    public void storedAvatarIsShown() throws Exception {
        File png = new File(activity.getFilesDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4×4 PNG written to app storage gives the image loader a real file to read through
            // the file: URL.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestSupport.seed("Users/me/imageURL", "'" + Uri.fromFile(png) + "'");
        ImageView avatar = tab.findViewById(R.id.imgAvatar);
        // Polls at most 100 rounds, each a 50 ms real sleep for the loader's thread plus 200 ms of
        // main-looper time. It stops as soon as the drawable no longer comes from ic_avatar.
        for (int i = 0; i < 100 && shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.ic_avatar; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso batches its results
        }
        // -1 means the drawable was not created from a resource, so the loaded bitmap has replaced
        // the placeholder.
        assertEquals(-1, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    // Me tab, My profile, Nickname: an empty name is refused; a new one is saved and shown on both screens.
    @Test
    public void nicknameIsSetFromMyProfile() {
        tab.findViewById(R.id.goprofile).performClick();
        Myprofile profile = TestSupport.next(activity, Myprofile.class);
        profile.findViewById(R.id.nickname).performClick();
        UsernameActivity2 nickname = TestSupport.next(profile, UsernameActivity2.class);
        // The nickname field starts filled with the current username.
        assertEquals("Me", nickname.nameInput.getText().toString());
        nickname.nameInput.setText(" ");
        nickname.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.msgErrorEnterName), ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());
        // Surrounding spaces are trimmed, so " Neo " is stored as "Neo".
        nickname.nameInput.setText(" Neo ");
        nickname.findViewById(R.id.btnSave).performClick();
        TestSupport.idle();
        assertTrue(nickname.isFinishing());
        assertEquals("Neo", TestSupport.read("Users/me").get("username"));
        // The profile screen and the tab both show the new name, so each one follows the stored
        // username.
        assertEquals("Neo", ((TextView) profile.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("Neo", ((TextView) tab.findViewById(R.id.txtUsername)).getText().toString());
    }

    // Job 8: the invite sheet: failure dialogs, Messenger's second package, more and cancel.
    @Test
    public void inviteSheetSharesOrReportsMissingApps() throws Exception {
        int[] rows = {R.id.messenger, R.id.insta, R.id.whatsshare};
        int[] messages = {R.string.failed2, R.string.failed6, R.string.failed3};
        for (int i = 0; i < rows.length; i++) {
            // The sheet is reopened each round because a failing row closes it, as the next
            // asserts check.
            Dialog sheet = openSheet();
            sheet.findViewById(rows[i]).performClick();
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(messages[i]), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            assertFalse(sheet.isShowing());
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            assertFalse(alert.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // Registers an activity in the lite package with a SEND text/plain filter, so the
        // messenger row finds a handler there instead of failing.
        ComponentName lite = new ComponentName("com.facebook.mlite", "com.facebook.mlite.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(lite);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(lite, filter);
        Dialog sheet = openSheet();
        sheet.findViewById(R.id.messenger).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.mlite", shared.getPackage());
        assertEquals(activity.getString(R.string.share), shared.getStringExtra(Intent.EXTRA_TEXT));
        // After a successful share the sheet stays open, unlike after a failure.
        assertTrue(sheet.isShowing());

        // From here on, rows record their intents without needing a handler; only the image/png
        // type of the insta intent is checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        sheet.findViewById(R.id.insta).performClick();
        assertEquals("image/png", shadowOf(activity).getNextStartedActivity().getType());
        sheet.findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // In this sheet, more also dismisses it, which is why cancel is tested on a newly opened
        // sheet.
        assertFalse(sheet.isShowing());

        sheet = openSheet();
        sheet.findViewById(R.id.cancel).performClick();
        assertFalse(sheet.isShowing());
    }

    /**
     * Opens the invite sheet from the tab and returns it as the latest dialog, failing at once if
     * it is not showing.
     */
    private Dialog openSheet() {
        tab.findViewById(R.id.invite).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }
}
