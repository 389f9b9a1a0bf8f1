/*
 * Value listener that builds one push request per device token in the snapshot and sends it
 * through the activity's FCM API client. Each notification carries the current user id, the small
 * icon, the title, body and chat id given to the constructor, a localized new-message label and
 * the other user's id. Responses go to PushCallback.
 */
package app.chat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.chat.push.DeviceToken;
import app.chat.push.PushNotification;
import app.chat.push.PushRequest;
import app.chat.push.PushResponse;

import com.melvivia.voice.videocalls.MessageActivity;
import com.melvivia.voice.videocalls.R;

import java.util.Iterator;

import retrofit2.Response;

public class MessageNotifier implements ValueEventListener {
    public final MessageActivity activity;
    public final String body;
    public final String chatId;
    public final String title;

    // Sends a new-message push notification to every device token found in the snapshot.
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Nothing is sent when the snapshot does not exist.
        if (snapshot.exists()) {
            Iterator<DataSnapshot> it = snapshot.getChildren().iterator();
            while (it.hasNext()) {
                // Each child must map to a DeviceToken; a child with no value gives null and
                // reading its token throws.
                DeviceToken deviceToken = it.next().getValue(DeviceToken.class);
                PushRequest pushRequest = new PushRequest(new PushNotification(activity.currentUserId, R.drawable.ic_stat_ic_notification, this.title, this.body, activity.getString(R.string.strNewMessage), activity.otherUserId, this.chatId), deviceToken.token);
                // enqueue sends asynchronously, so the loop moves on to the next token without
                // waiting for a response.
                activity.fcmApi.sendNotification(pushRequest).enqueue(new PushCallback());
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    public MessageNotifier(MessageActivity activity, String title, String body, String chatId) {
        this.activity = activity;
        this.title = title;
        this.body = body;
        this.chatId = chatId;
    }

    class PushCallback implements retrofit2.Callback<PushResponse> {

        @Override
        public void onResponse(retrofit2.Call<PushResponse> call, Response<PushResponse> response) {
            // Only an HTTP 200 response body is read; other codes and failures are dropped without
            // any message.
            if (response.code() == 200) {
                PushResponse pushResponse = response.body();
                int id = pushResponse.id;
            }
        }

        @Override
        public void onFailure(retrofit2.Call<PushResponse> call, Throwable throwable) {
        }
    }
}
