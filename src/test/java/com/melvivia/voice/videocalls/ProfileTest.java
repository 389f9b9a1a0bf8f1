/*
 * Robolectric tests of ProfileActivity, which shows the user named by the userId extra, or the
 * signed-in user "me" when there is no extra. open() builds the screen for a given id and idles,
 * so the database reads have arrived before the checks run.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.seed("Users/me", "{id:'me', username:'Me', email:'me@example.com'}");
        // bob's about is blank and he has no gender or image, so his profile shows placeholders.
        TestSupport.seed("Users/bob", "{id:'bob', username:'Bob', email:'bob@example.com', about:' '}");
    }

    private static ProfileActivity open(String userId) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("userId", userId);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Job 1: another user's profile, its placeholders and live updates, chat button and avatar dialog.
    @Test
    public void otherUserProfileShowsDetailsAndOpensChat() {
        ProfileActivity activity = open("bob");
        assertEquals("Bob", text(activity, R.id.txtUsername));
        assertEquals("bob@example.com", text(activity, R.id.txtEmail));
        // A blank about shows the strAboutStatus text, a missing gender shows strUnspecified, and
        // a missing image shows the ic_avatar resource.
        assertEquals(activity.getString(R.string.strAboutStatus), text(activity, R.id.txtAbout));
        assertEquals(activity.getString(R.string.strUnspecified), text(activity, R.id.txtGender));
        ImageView avatar = activity.findViewById(R.id.imgAvatar);
        assertEquals(R.drawable.ic_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // Later writes reach the open screen without reopening it.
        TestSupport.seed("Users/bob/about", "'Hello'");
        TestSupport.seed("Users/bob/gender", "'Male'");
        assertEquals("Hello", text(activity, R.id.txtAbout));
        assertEquals("Male", text(activity, R.id.txtGender));

        // For another user the chat button shows and opens MessageActivity for that user.
        View fab = activity.findViewById(R.id.fabChat);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob", chat.getStringExtra("userId"));

        // Tapping the avatar opens a dialog.
        avatar.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }

    // Job 1: my own profile (no extra) hides the chat button; leaving it removes its listener.
    @Test
    public void ownProfileHidesChatButton() {
        // Without a userId extra the screen shows my own profile.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        TestSupport.idle();
        ProfileActivity activity = screen.get();
        assertEquals("Me", text(activity, R.id.txtUsername));
        assertTrue(activity.findViewById(R.id.fabChat).getVisibility() != View.VISIBLE);
        // Leaving the screen must detach every database listener.
        TestSupport.close(screen);
    }
}
