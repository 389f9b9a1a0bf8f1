/*
 * Tests the group chat screen GroupsMessagesActivity: its header, message list, text and image
 * sending, push requests, and the menu actions open to an admin or a plain member. start writes
 * group g1 named "Team" with the given admin and members, marks each member under MembersGroups,
 * and launches the screen through an ActivityController kept in the static screen field so a test
 * can close it. Pushes are posted to a MockWebServer whose URL setUp places in the push.url system
 * property. Helpers such as row, text, only, push, pickImageTwice, uploadedImage and confirm come
 * from the static import of MessageActivityTest.
 */
package com.melvivia.voice.videocalls;

import static com.melvivia.voice.videocalls.MessageActivityTest.*;
import static com.melvivia.voice.videocalls.TestSupport.idle;
import static com.melvivia.voice.videocalls.TestSupport.read;
import static com.melvivia.voice.videocalls.TestSupport.seed;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.chats.main.core.models.GroupModel;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsMessagesActivityTest {
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        TestSupport.reset();
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        System.setProperty("push.url", server.url("/").toString());
        // The usernames feed the header and the push titles. me also has a token, so the later
        // token set shows that the sender is left out of the pushes.
        seed("Users", "{me:{id:'me', username:'Me'}, ann:{id:'ann', username:'Ann'}, bob:{id:'bob', username:'Bob'}}");
        seed("Tokens", "{ann:{token:'tok-ann'}, bob:{token:'tok-bob'}, me:{token:'tok-me'}}");
    }

    @After
    public void tearDown() {
        // Clears the property so later tests in the same JVM do not post to this test's server.
        System.clearProperty("push.url");
    }

    // Job 6: header with name and members, messages, text sent with lastMsg, empty text refused, pushes to the others;
    // no listener piles up or outlives the screen.
    @Test
    public void groupChatShowsHeaderAndSendsText() throws Exception {
        seed("GroupsMessages/g1/m1", "{sender:'ann', message:'Hi all', type:'TEXT'}");
        GroupsMessagesActivity a = start("me", "me", "ann", "bob");
        // Listener count right after start; comparing it after sending shows that sending added no
        // registration.
        int listeners = TestSupport.registrations().size();
        assertEquals("Team", a.groupNameText.getText().toString());
        // me is first in members yet is listed last, as "You", after the other names.
        assertEquals("Ann, Bob, You", a.typingText.getText().toString());
        assertEquals(1, a.messageList.getAdapter().getItemCount());
        assertEquals("Hi all", text(row(a.messageList), R.id.txtMessage));
        assertEquals("Ann", text(row(a.messageList), R.id.txtSender));

        // Whitespace-only text counts as empty: a toast appears and m1 stays the only message.
        a.chatInput.setText("  ");
        a.sendButton.performClick();
        idle();
        assertEquals(a.getString(R.string.strEmptyMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, read("GroupsMessages/g1").size());

        a.chatInput.setText("Hello");
        a.sendButton.performClick();
        idle();
        Map<String, Object> messages = read("GroupsMessages/g1");
        // Removing m1 leaves only the new message for only(); datetime is dropped because its
        // value is a timestamp that cannot be fixed in advance.
        messages.remove("m1");
        Map<String, Object> sent = only(messages);
        sent.remove("datetime");
        assertEquals(Map.of("sender", "me", "receiver", "g1", "message", "Hello", "type", "TEXT", "msgseen", false), sent);
        assertEquals("Hello", read("Groups/g1").get("lastMsg"));
        assertEquals(2, a.messageList.getAdapter().getItemCount());

        Set<Object> tokens = new HashSet<>();
        // Exactly two pushes are read, one per other member. The tokens go into a set because the
        // order of the two requests is not fixed.
        for (int i = 0; i < 2; i++) {
            Map<?, ?> push = push(server);
            tokens.add(push.get("to"));
            Map<?, ?> notification = (Map<?, ?>) push.get("notification");
            assertEquals(List.of("Me", "Hello", "g1"), List.of(notification.get("title"), notification.get("body"), notification.get("chatId")));
        }
        assertEquals(Set.of("tok-ann", "tok-bob"), tokens);
        assertEquals(listeners, TestSupport.registrations().size());
        // Closes the controller from start so the screen is torn down after this test.
        TestSupport.close(screen);
    }

    // Job 7: an image is uploaded under GroupPhotos/g1 and sent, a second one during the upload refused; clearing deletes it.
    @Test
    public void croppedImageIsUploadedAndSentOnce() throws Exception {
        GroupsMessagesActivity a = start("me", "me", "ann");
        // Per the test's own comment, the second pick happens during the first upload and is
        // refused; only() on the next line then demands a single message.
        pickImageTwice(a, a.avatarView);
        File stored = uploadedImage(only(read("GroupsMessages/g1")), "/storage/GroupPhotos/g1/me_");
        // Clearing the admin's own chats removes the image message and also deletes its stored
        // file.
        shadowOf(a).clickMenuItem(R.id.itemClearMyChats);
        confirm();
        assertNull(read("GroupsMessages/g1"));
        assertFalse(stored.exists());
    }

    // Job 8: a member's menu: clear my chats keeps the others' messages, info lists the group, delete and edit are refused.
    @Test
    public void memberMenu() {
        seed("GroupsMessages/g1", "{m1:{sender:'ann', message:'1', type:'TEXT'}, m2:{sender:'me', message:'2', type:'TEXT'}}");
        // Here ann is admin and me is a plain member.
        GroupsMessagesActivity a = start("ann", "ann", "me");
        shadowOf(a).clickMenuItem(R.id.itemDeleteGroup);
        idle();
        assertEquals(a.getString(R.string.msgOnlyAdminDelete), ShadowToast.getTextOfLatestToast());
        // A refused delete shows only a toast; no confirmation dialog is ever opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(a).clickMenuItem(R.id.itemEditGroup);
        assertEquals(a.getString(R.string.msgOnlyAdminEdit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        shadowOf(a).clickMenuItem(R.id.itemClearMyChats);
        confirm();
        // Clear my chats removed m2, sent by me, and kept ann's m1; the group itself and the
        // screen remain.
        assertEquals(Set.of("m1"), read("GroupsMessages/g1").keySet());
        assertNotNull(read("Groups/g1"));
        assertFalse(a.isFinishing());

        shadowOf(a).clickMenuItem(R.id.itemGroupInfo);
        idle();
        ShadowAlertDialog info = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Team", info.getTitle().toString());
        // The info message lists member usernames one per line, Ann then Me.
        assertEquals("Ann\nMe", info.getMessage().toString());
    }

    // Job 8: the admin's delete removes the group, every member's entry and the messages, and closes the screen.
    @Test
    public void adminDeletesGroup() {
        seed("GroupsMessages/g1/m1", "{sender:'ann', message:'1'}");
        GroupsMessagesActivity a = start("me", "me", "ann", "bob");
        shadowOf(a).clickMenuItem(R.id.itemDeleteGroup);
        confirm();
        assertDeleted(a);
    }

    // Job 8: the admin's edit opens GroupsAddActivity for 1357; the group it returns updates the header.
    @Test
    public void adminEditUpdatesHeader() {
        GroupsMessagesActivity a = start("me", "me", "ann");
        shadowOf(a).clickMenuItem(R.id.itemEditGroup);
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        // The edit form is started for result with request code 1357.
        assertEquals(1357, edit.requestCode);
        assertEquals(GroupsAddActivity.class.getName(), edit.intent.getComponent().getClassName());
        GroupsAddActivity form = Robolectric.buildActivity(GroupsAddActivity.class, edit.intent).setup().get();
        form.nameInput.setText("Crew");
        form.findViewById(R.id.btnSave).performClick();
        // The form's result is passed back by hand, because the two activities are built
        // separately and nothing delivers it between them.
        shadowOf(a).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
        assertEquals("Crew", a.groupNameText.getText().toString());
        // The header takes its name from the returned group, while the members line is unchanged.
        assertEquals("Ann, You", a.typingText.getText().toString());
    }

    // Job 8: a member who leaves is removed from members and MembersGroups, loses their messages, and the screen closes.
    @Test
    public void memberLeaves() {
        seed("GroupsMessages/g1", "{m1:{sender:'ann', message:'1'}, m2:{sender:'me', message:'2'}}");
        // ann is admin, and me, a plain member, is the one leaving.
        GroupsMessagesActivity a = start("ann", "ann", "me", "bob");
        shadowOf(a).clickMenuItem(R.id.itemLeaveGroup);
        confirm();
        assertEquals("ann", read("Groups/g1").get("adminId"));
        assertEquals(List.of("ann", "bob"), read("Groups/g1").get("members"));
        // MembersGroups loses the leaver's node and keeps ann and bob.
        assertEquals(Set.of("ann", "bob"), read("MembersGroups").keySet());
        assertEquals(Set.of("m1"), read("GroupsMessages/g1").keySet());
        assertTrue(a.isFinishing());
    }

    // Job 8: a leaving admin hands admin to the next member; a last admin deletes the group.
    @Test
    public void adminLeavesHandsOverOrDeletes() {
        // me is admin and first in members; on leaving, admin goes to ann, the next member, and
        // bob keeps his place.
        GroupsMessagesActivity a = start("me", "me", "ann", "bob");
        shadowOf(a).clickMenuItem(R.id.itemLeaveGroup);
        confirm();
        assertEquals("ann", read("Groups/g1").get("adminId"));
        assertEquals(List.of("ann", "bob"), read("Groups/g1").get("members"));
        assertTrue(a.isFinishing());

        // A second scenario inside the same test, run on freshly reset data.
        TestSupport.reset();
        seed("GroupsMessages/g1/m1", "{sender:'me', message:'1'}");
        // me is admin and the only member, so leaving must delete the group instead of handing it
        // over.
        GroupsMessagesActivity last = start("me", "me");
        shadowOf(last).clickMenuItem(R.id.itemLeaveGroup);
        confirm();
        assertDeleted(last);
    }

    /**
     * Writes the group straight to Groups/g1 with the Firebase SDK and idles so the write lands
     * before the caller uses it. The members are copied into an ArrayList because List.of returns
     * an immutable list.
     */
    static GroupModel group(String name, String admin, String... members) {
        GroupModel group = new GroupModel();
        group.id = "g1";
        group.name = name;
        group.adminId = admin;
        group.members = new ArrayList<>(List.of(members));
        FirebaseDatabase.getInstance().getReference("Groups/g1").setValue(group);
        idle();
        return group;
    }

    /**
     * Static because start is static; it holds the controller of the most recently started screen.
     */
    private static ActivityController<GroupsMessagesActivity> screen;

    private static GroupsMessagesActivity start(String admin, String... members) {
        GroupModel group = group("Team", admin, members);
        for (String member : members) {
            seed("MembersGroups/" + member + "/groupsIn/g1", "true");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupsMessagesActivity.class).putExtra("groupObject", group);
        screen = Robolectric.buildActivity(GroupsMessagesActivity.class, intent).setup();
        GroupsMessagesActivity activity = screen.get();
        idle();
        return activity;
    }

    private static void assertDeleted(GroupsMessagesActivity activity) {
        assertNull(read("Groups/g1"));
        // A null MembersGroups means the whole node is gone. Since only g1 entries were seeded,
        // every member's entry was removed.
        assertNull(read("MembersGroups"));
        assertNull(read("GroupsMessages/g1"));
        assertTrue(activity.isFinishing());
    }
}
