/*
 * Takes the snapshot of a member's device tokens and sends one push request per child. Each
 * request carries the current user's uid, the notification icon, the sender name as title, the
 * message as body and the new-message string as subtitle. It also carries receiverId in sented and
 * the activity's groupId as chatId. Each request is enqueued through apiService with this object
 * as its callback, and both responses and failures are ignored.
 */
package app.chat;

import app.chat.push.DeviceToken;
import app.chat.push.PushNotification;
import app.chat.push.PushRequest;
import app.chat.push.PushResponse;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.melvivia.voice.videocalls.GroupsMessagesActivity;
import com.melvivia.voice.videocalls.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The group form of MessageNotifier: sends one push request to each device token of a member.
 */
public class TokenNotificationListener implements ValueEventListener, Callback<PushResponse> {
    public final GroupsMessagesActivity activity;
    public final String senderName, message, receiverId, type;

    public TokenNotificationListener(GroupsMessagesActivity activity, String senderName, String message, String receiverId, String type) {
        this.activity = activity;
        this.senderName = senderName;
        this.message = message;
        this.receiverId = receiverId;
        this.type = type;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot child : snapshot.getChildren()) {
            // deviceToken.token is read without a null check, so every child must map to a
            // DeviceToken.
            DeviceToken deviceToken = child.getValue(DeviceToken.class);
            // A new notification is built on each pass of the loop, although only the token
            // differs from one request to the next.
            PushNotification notification = new PushNotification(activity.currentUser.getUid(), R.drawable.ic_stat_ic_notification,
                    senderName, message, activity.getString(R.string.strNewMessage), receiverId, activity.groupId);
            // enqueue runs the call off the main thread, and every result comes back to onResponse
            // or onFailure on this same listener.
            activity.apiService.sendNotification(new PushRequest(notification, deviceToken.token)).enqueue(this);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    @Override
    public void onResponse(Call<PushResponse> call, Response<PushResponse> response) {
    }

    @Override
    public void onFailure(Call<PushResponse> call, Throwable throwable) {
    }
}
