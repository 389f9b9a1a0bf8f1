/*
 * Robolectric tests for account deletion, driven through the Account screen and the confirmation
 * dialog that its delete button opens. TestSupport seeds and reads the database and the sign-in
 * state, and each test starts from TestSupport.reset(). One test checks that bad credentials
 * change nothing. The other checks that good credentials remove every node of the leaving user and
 * keep other users' data.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        // Resets the shared database and sign-in state, so data seeded in one test does not leak
        // into the next.
        TestSupport.reset();
    }

    /**
     * setup() runs create, start and resume; TestSupport.idle() then lets work queued by the
     * screen run before the test inspects it.
     */
    private static Account open(Intent intent) {
        Account activity = Robolectric.buildActivity(Account.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Fills the latest dialog's email and password fields and taps its sign-up button, which is
     * the confirm action here. It returns the dialog so callers can check whether it closed.
     */
    private static AlertDialog confirm(Account activity, String email, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.txtEmail)).setText(email);
        ((TextView) dialog.findViewById(R.id.txtPassword)).setText(password);
        dialog.findViewById(R.id.btnSignUp).performClick();
        TestSupport.idle();
        return dialog;
    }

    // Job 5: empty or wrong credentials are refused and nothing is deleted; another user's page has no delete button.
    @Test
    public void wrongCredentialsAreRefused() {
        TestSupport.seed("Users/me", "{id:'me', email:'me@example.com', password:'secret'}");
        Account activity = open(new Intent());
        activity.findViewById(R.id.btnDeleteAccount).performClick();
        // An empty email must give strAllFieldsRequired.
        AlertDialog dialog = confirm(activity, "", "secret");
        assertEquals(activity.getString(R.string.strAllFieldsRequired), ShadowToast.getTextOfLatestToast());
        confirm(activity, "me@example.com", "wrong");
        assertEquals(activity.getString(R.string.strInvalidEmailPassword), ShadowToast.getTextOfLatestToast());
        // The password check is case-sensitive: "SECRET" does not match "secret".
        confirm(activity, "me@example.com", "SECRET");
        assertEquals(activity.getString(R.string.strInvalidEmailPassword), ShadowToast.getTextOfLatestToast());
        confirm(activity, "other@example.com", "secret");
        assertEquals(activity.getString(R.string.strInvalidEmailPassword), ShadowToast.getTextOfLatestToast());
        // After four refusals the same dialog is still open, and both the user record and the
        // signed-in user remain.
        assertTrue(dialog.isShowing());
        assertNotNull(TestSupport.read("Users/me"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        // With a userId extra naming someone else, the delete button is GONE.
        Account other = open(new Intent().putExtra("userId", "bob"));
        assertEquals(View.GONE, other.findViewById(R.id.btnDeleteAccount).getVisibility());
    }

    // Job 5: the right credentials remove my chats, groups, memberships, messages, token, account and user.
    @Test
    public void rightCredentialsDeleteEverything() {
        // Signs in as leaver instead of the default user.
        TestSupport.reset("leaver");
        TestSupport.seed("Users/leaver", "{id:'leaver', email:'l@example.com', password:'pw'}");
        TestSupport.seed("Users/bob", "{id:'bob', username:'Bob'}");
        // Both sides of leaver's chat with bob exist here, along with a bob–carol chat that must
        // survive the deletion.
        TestSupport.seed("Chats_v2/leaver/bob/m1", "{sender:'leaver', receiver:'bob', message:'hi'}");
        TestSupport.seed("Chats_v2/bob/leaver/m1", "{sender:'leaver', receiver:'bob', message:'hi'}");
        TestSupport.seed("Chats_v2/bob/carol/m2", "{sender:'carol', receiver:'bob', message:'yo'}");
        // g1 is administered by leaver and must go entirely; g2 belongs to bob and must only lose
        // leaver as a member and lose leaver's messages.
        TestSupport.seed("Groups/g1", "{id:'g1', name:'Mine', adminId:'leaver', members:['leaver','bob']}");
        TestSupport.seed("Groups/g2", "{id:'g2', name:'Bobs', adminId:'bob', members:['bob','leaver']}");
        TestSupport.seed("MembersGroups", "{leaver:{groupsIn:{g1:true, g2:true}}, bob:{groupsIn:{g1:true, g2:true}}}");
        TestSupport.seed("GroupsMessages", "{g1:{a:{sender:'bob', message:'x'}}, "
                + "g2:{a:{sender:'leaver', message:'x'}, b:{sender:'bob', message:'y'}}}");
        TestSupport.seed("Tokens", "{leaver:{token:'t1'}, bob:{token:'t2'}}");
        // Others holds only leaver's entry, so once that entry is removed, Others reads as null.
        TestSupport.seed("Others/leaver", "{x:1}");

        Account activity = open(new Intent());
        activity.findViewById(R.id.btnDeleteAccount).performClick();
        // The correct email and password close the dialog.
        assertFalse(confirm(activity, "l@example.com", "pw").isShowing());

        assertNull(TestSupport.read("Chats_v2/leaver"));
        // Only bob's chat with carol remains under Chats_v2/bob.
        assertEquals(Arrays.asList("carol"), Arrays.asList(TestSupport.read("Chats_v2/bob").keySet().toArray()));
        assertNull(TestSupport.read("Groups/g1"));
        assertNull(TestSupport.read("GroupsMessages/g1"));
        assertEquals(Arrays.asList("bob"), TestSupport.read("Groups/g2").get("members"));
        // In g2 only message b, sent by bob, stays; message a, sent by leaver, is gone.
        assertEquals(Map.of("b", Map.of("sender", "bob", "message", "y")), TestSupport.read("GroupsMessages/g2"));
        assertNull(TestSupport.read("MembersGroups/leaver"));
        // bob's index loses g1, the deleted group, and keeps g2.
        assertEquals(Map.of("g2", true), TestSupport.read("MembersGroups/bob/groupsIn"));
        assertNull(TestSupport.read("Tokens/leaver"));
        assertNotNull(TestSupport.read("Tokens/bob"));
        assertNull(TestSupport.read("Others"));
        // Both the signed-in user and the Users record are gone, while bob's user and token are
        // untouched.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(TestSupport.read("Users/leaver"));
        assertNotNull(TestSupport.read("Users/bob"));
        // At the end the screen starts LoginEmail.
        assertEquals(LoginEmail.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
