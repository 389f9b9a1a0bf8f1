/*
 * Reads the current user's Others record as a map. It sets txtTyping to the typing string only
 * when typing is Boolean true and typingwith equals the chat partner's id, and otherwise shows the
 * activity's statusText.
 */
package app.chat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.melvivia.voice.videocalls.MessageActivity;
import com.melvivia.voice.videocalls.R;

import java.util.Map;

/**
 * Reads Others/<me>: shows that the other user is typing, else their status.
 */
public class TypingStatusListener implements ValueEventListener {
    public final MessageActivity activity;

    public TypingStatusListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A missing record gives null. A typing value stored as the string "true", or a typing
        // flag aimed at another partner, also falls to the status branch.
        Map<?, ?> others = snapshot.getValue(Map.class);
        if (others != null && Boolean.TRUE.equals(others.get("typing"))
                && activity.otherUserId.equals(others.get("typingwith"))) {
            activity.txtTyping.setText(activity.getString(R.string.strTyping));
        } else {
            activity.txtTyping.setText(activity.statusText);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
