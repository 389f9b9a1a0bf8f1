package app.chat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.melvivia.voice.videocalls.MessageActivity;

/**
 * Removes the current user's messages, the matches of its query, from the sent copy of the chat.
 */
public class ClearSentChatsListener implements ValueEventListener {
    public final MessageActivity activity;

    public ClearSentChatsListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot child : snapshot.getChildren()) {
            child.getRef().removeValue();
        }
        activity.hideProgress();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        activity.hideProgress();
    }
}
