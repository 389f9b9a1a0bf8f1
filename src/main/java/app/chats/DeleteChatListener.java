package app.chats;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads the chats of one partner, Chats_v2/<partner>, and removes the partner's copy of the chat
 * with the user whose account is deleted.
 */
public class DeleteChatListener implements ValueEventListener {
    public final ProfileDeleteFragment fragment;

    public DeleteChatListener(ProfileDeleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot chat : snapshot.getChildren()) {
            if (fragment.userId.equalsIgnoreCase(chat.getKey())) {
                chat.getRef().removeValue();
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
