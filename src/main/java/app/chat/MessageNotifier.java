package app.chat;

import c.e.e.o.a_2;
import c.e.e.o.b_2;
import c.e.e.o.q;

import app.chat.push.DeviceToken;
import app.chat.push.PushNotification;
import app.chat.push.PushRequest;
import app.chat.push.PushResponse;

import com.melvivia.voice.videocalls.MessageActivity;
import com.melvivia.voice.videocalls.R;

import java.util.Iterator;

import m.x;

/**
 * Builds one push request per stored device token, using the title, body and chat id given at
 * construction.
 */
public class MessageNotifier implements q {
    public final MessageActivity activity;
    public final String body;
    public final String chatId;
    public final String title;

    // Sends a new-message push notification to every device token found in the snapshot.
    @Override
    public void a(a_2 snapshot) {
        // Nothing is sent when d() is false.
        if (snapshot.d()) {
            Iterator<a_2> it = snapshot.b().iterator();
            while (it.hasNext()) {
                DeviceToken deviceToken = c.e.e.o.u.w0.p.a_2.a(it.next().a.c_4.getValue(), DeviceToken.class);
                MessageActivity messageActivity = this.activity;
                // The sender is currentUserId and the target is otherUserId, both read from the
                // activity at send time.
                PushRequest pushRequest = new PushRequest(new PushNotification(messageActivity.currentUserId, R.drawable.ic_stat_ic_notification, this.title, this.body, messageActivity.getString(R.string.strNewMessage), activity.otherUserId, this.chatId), deviceToken.token);
                // Requests run asynchronously and are not awaited, so sends for later tokens do
                // not wait on earlier ones.
                activity.fcmApi.sendNotification(pushRequest).a(new PushCallback());
            }
        }
    }

    /**
     * Errors are ignored.
     */
    @Override
    public void a(b_2 error) {
    }

    public MessageNotifier(MessageActivity activity, String title, String body, String chatId) {
        this.activity = activity;
        this.title = title;
        this.body = body;
        this.chatId = chatId;
    }

    class PushCallback implements m.d_2<PushResponse> {

        @Override
        public void a(m.b_2<PushResponse> call, x<PushResponse> response) {
            if (response.a.e == 200) {
                PushResponse pushResponse = response.b;
                int id = pushResponse.id;
            }
        }

        @Override
        public void a(m.b_2<PushResponse> call, Throwable throwable) {
        }
    }
}
