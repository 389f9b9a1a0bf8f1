/*
 * Robolectric tests of the one-to-one chat screen, opened with the extra userId "bob" while
 * TestSupport signs in as "me". Each test seeds the database before building the screen, so the
 * screen's first reads find the data. It then drives the views directly and reads the database
 * paths back: Chats_v2/me/bob is my sent copy and Chats_v2/bob/me is bob's received copy. A
 * MockWebServer stands in for the push endpoint. The static helpers below handle image picks,
 * dialogs, push bodies and list rows.
 */
package com.melvivia.voice.videocalls;

import static com.melvivia.voice.videocalls.TestSupport.idle;
import static com.melvivia.voice.videocalls.TestSupport.read;
import static com.melvivia.voice.videocalls.TestSupport.seed;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * As a JUnit rule the server is started before each test and shut down after it, so every test
     * gets its own port.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        TestSupport.reset();
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        // Points push.url at this test's server, so the push request checked later reaches push().
        System.setProperty("push.url", server.url("/").toString());
        // Only bob has a status, which the header shows while he is not typing; my username is
        // what a push carries as its title.
        seed("Users", "{me:{id:'me', username:'Me'}, bob:{id:'bob', username:'Bob', status:'Online'}}");
        seed("Tokens/bob", "{token:'tok-bob'}");
    }

    @After
    public void tearDown() {
        // Cleared so that later test classes do not inherit the address of a server that has been
        // shut down.
        System.clearProperty("push.url");
    }

    // Job 1: header, received messages, text sent to both copies, empty text refused, push to the receiver once;
    // no listener piles up or outlives the screen.
    @Test
    public void chatShowsUserAndMessagesAndSendsText() throws Exception {
        // m2 has blank text and no type and must stay out of the list, which is why the adapter
        // holds one row.
        seed("Chats_v2/bob/me", "{m1:{sender:'bob', message:'Hi', type:'TEXT', msgseen:true}, m2:{sender:'bob', message:' '}}");
        ActivityController<MessageActivity> chat = controller();
        MessageActivity a = chat.get();
        assertEquals("Bob", a.txtUsername.getText().toString());
        assertEquals("Online", a.txtTyping.getText().toString());
        // bob has no image URL, so the header falls back to the ic_image resource.
        assertEquals(R.drawable.ic_image, shadowOf(a.imageView.getDrawable()).getCreatedFromResId());
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals("Hi", text(row(a.recyclerView), R.id.txtMessage));
        assertEquals("Bob", text(row(a.recyclerView), R.id.txtSender));

        // Text of only spaces is refused with a toast and writes nothing to my sent copy.
        a.editTextChat.setText("   ");
        a.buttonChatSend.performClick();
        idle();
        assertEquals(a.getString(R.string.strCantSendMsg), ShadowToast.getTextOfLatestToast());
        assertNull(read("Chats_v2/me/bob"));

        // The surrounding spaces are trimmed, so both copies get "Hello".
        a.editTextChat.setText(" Hello ");
        a.buttonChatSend.performClick();
        idle();
        assertEquals("Hello", only(read("Chats_v2/me/bob")).get("message"));
        Map<String, Object> received = read("Chats_v2/bob/me");
        // Drops the seeded messages so that only() sees just the one that was sent.
        received.keySet().removeAll(Set.of("m1", "m2"));
        Map<String, Object> message = only(received);
        // The timestamp depends on the clock, so it is removed before the rest is compared.
        message.remove("datetime");
        assertEquals(Map.of("sender", "me", "receiver", "bob", "message", "Hello", "type", "TEXT", "msgseen", false), message);
        assertEquals(2, a.recyclerView.getAdapter().getItemCount());

        // The push body carries bob's token as to, and a notification with my username as title,
        // the text as body, my id as user and bob's id as sented.
        Map<?, ?> push = push(server);
        Map<?, ?> notification = (Map<?, ?>) push.get("notification");
        assertEquals(List.of("tok-bob", "Me", "Hello", "me", "bob"), List.of(push.get("to"), notification.get("title"),
                notification.get("body"), notification.get("user"), notification.get("sented")));

        // Rewriting bob's token and status must neither attach more listeners nor send another
        // push; the one-second wait for a second request checks the latter.
        int listeners = TestSupport.registrations().size();
        seed("Tokens/bob", "{token:'tok-new'}");
        seed("Users/bob/status", "'Away'");
        assertEquals(listeners, TestSupport.registrations().size());
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        // Fails if any listener of the screen is still attached after it is destroyed.
        TestSupport.close(chat);
    }

    // Job 2: a cropped image is uploaded under ChatPhotos/me/bob and sent; a second one during the upload is refused.
    @Test
    public void croppedImageIsUploadedAndSentOnce() throws Exception {
        MessageActivity a = start();
        pickImageTwice(a, a.imgAvatar);
        // Two picks but one message, stored under my folder for bob.
        uploadedImage(only(read("Chats_v2/bob/me")), "/storage/ChatPhotos/me/bob/");
    }

    // Job 3: my typing is written to Others/bob and cleared 800 ms after it stops; bob's typing shows.
    @Test
    public void typingIsSharedBothWays() {
        MessageActivity a = start();
        // A single keystroke writes typing true with me as typingwith straight away.
        a.editTextChat.setText("h");
        assertEquals(Map.of("typing", true, "typingwith", "me"), read("Others/bob"));
        // Timeline: "h" at 0 ms, then "he" at 500 ms restarts the 800 ms wait. So at 900 ms typing
        // is still true, and at 1300 ms, 800 ms after the last change, it is false.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        a.editTextChat.setText("he");
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(true, read("Others/bob").get("typing"));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(false, read("Others/bob").get("typing"));

        // bob typing to me shows the typing string; bob typing to carl falls back to his Online
        // status.
        seed("Others/me", "{typing:true, typingwith:'bob'}");
        assertEquals(a.getString(R.string.strTyping), a.txtTyping.getText().toString());
        seed("Others/me", "{typing:true, typingwith:'carl'}");
        assertEquals("Online", a.txtTyping.getText().toString());
    }

    // Job 4: the sent copy's unseen messages are marked seen, also those arriving later; the received copy is left.
    @Test
    public void unseenMessagesOfSentCopyAreMarkedSeen() {
        // Both messages in my sent copy start unseen, one from bob and one from me; both must be
        // marked seen whatever the sender.
        seed("Chats_v2/me/bob", "{a:{sender:'bob', message:'Hi', msgseen:false}, b:{sender:'me', message:'Yo', msgseen:false}}");
        // The same kind of message in bob's received copy must stay unseen.
        seed("Chats_v2/bob/me/c", "{sender:'bob', message:'Hi', msgseen:false}");
        ActivityController<MessageActivity> chat = controller();
        int listeners = TestSupport.registrations().size();
        // A pause and resume must not attach a second set of listeners.
        chat.pause().resume();
        assertEquals(listeners, TestSupport.registrations().size());
        assertEquals(true, read("Chats_v2/me/bob/a").get("msgseen"));
        assertEquals(true, read("Chats_v2/me/bob/b").get("msgseen"));
        assertEquals(false, read("Chats_v2/bob/me/c").get("msgseen"));
        // A message that arrives after the screen opened is marked seen too, through the listener
        // that is still attached.
        seed("Chats_v2/me/bob/d", "{sender:'bob', message:'New', msgseen:false}");
        assertEquals(true, read("Chats_v2/me/bob/d").get("msgseen"));
    }

    // Job 5: user info opens bob's profile; clear my chats, once confirmed, keeps only bob's messages.
    @Test
    public void menuOpensProfileAndClearsOwnChats() {
        // Each copy holds one message from me and one from bob; only mine are removed, from both
        // copies.
        seed("Chats_v2/me/bob", "{a:{sender:'me', message:'1'}, b:{sender:'bob', message:'2'}}");
        seed("Chats_v2/bob/me", "{c:{sender:'me', message:'1'}, d:{sender:'bob', message:'2'}}");
        MessageActivity a = start();
        // User info opens ProfileActivity for the chat partner.
        shadowOf(a).clickMenuItem(R.id.itemGroupInfo);
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("bob", profile.getStringExtra("userId"));

        shadowOf(a).clickMenuItem(R.id.itemClearMyChats);
        idle();
        // Nothing is removed before the dialog is confirmed.
        assertEquals(2, read("Chats_v2/me/bob").size());
        confirm();
        assertEquals(Set.of("b"), read("Chats_v2/me/bob").keySet());
        assertEquals(Set.of("d"), read("Chats_v2/bob/me").keySet());
    }

    /**
     * Returns the screen alone and drops the controller, so screens opened this way are never
     * closed by the test.
     */
    private static MessageActivity start() {
        return controller().get();
    }

    /**
     * setup() runs the screen through create, start and resume. The idle afterwards delivers the
     * database reads it started, so callers see loaded data.
     */
    private static ActivityController<MessageActivity> controller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("userId", "bob");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Creates a three-byte image in the cache, then clicks attach twice. Each click must start a
     * request with code 203, and each gets the file back with RESULT_OK. No idle runs between the
     * two results, so the first upload is still pending when the second arrives, and the second
     * must be refused with the upload-in-progress toast. The final idle lets the first upload and
     * its message write finish.
     */
    static void pickImageTwice(Activity activity, View attach) throws Exception {
        File file = File.createTempFile("pic", ".png", activity.getCacheDir());
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        for (int i = 0; i < 2; i++) {
            attach.performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(203, pick.requestCode);
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        assertEquals(activity.getString(R.string.msgUploadInProgress), ShadowToast.getTextOfLatestToast());
        idle();
    }

    /**
     * The image message must carry its URL both as message and as imgPath. The URL must lie under
     * the given folder and name a file that exists; that File is returned to the caller.
     */
    static File uploadedImage(Map<String, Object> message, String folder) {
        assertEquals("IMAGE", message.get("type"));
        String url = (String) message.get("message");
        assertEquals(url, message.get("imgPath"));
        assertTrue(url, url.contains(folder));
        File file = new File(Uri.parse(url).getPath());
        assertTrue(file.isFile());
        return file;
    }

    /**
     * The first idle lets the dialog show before its positive button is clicked; the last one runs
     * the work the click started.
     */
    static void confirm() {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Waits up to five seconds for one request to /fcm/send and parses its JSON body with Gson.
     * Gson returns nested objects as maps, which is why callers can cast notification to a map.
     */
    static Map<?, ?> push(MockWebServer server) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/fcm/send", request.getPath());
        return new Gson().fromJson(request.getBody().readUtf8(), Map.class);
    }

    /**
     * Under Robolectric the list has no child views until it is measured and laid out, so this
     * forces a 1000 by 2000 pixel layout and returns the view of the first row. An empty list
     * makes the view holder null and the call fail.
     */
    static View row(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Asserts exactly one child and returns its value as a map; with zero or several children the
     * test fails first.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> only(Map<String, Object> children) {
        assertEquals(1, children.size());
        return (Map<String, Object>) children.values().iterator().next();
    }
}
