/*
 * Value listener that sets msgseen to true on each child of the snapshot whose value maps to a
 * ChatAdView with a non-empty message. The write uses updateChildren on the child's own reference,
 * so only that one field changes and the rest of the message stays as it is.
 */
package app.chat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.chats.main.core.utils.AppUtils;
import app.chats.main.core.models.ChatAdView;

import com.melvivia.voice.videocalls.MessageActivity;

import java.util.HashMap;
import java.util.Iterator;

public class MessageSeenListener implements ValueEventListener {
    /**
     * The activity argument is not kept; the listener needs only the snapshot.
     */
    public MessageSeenListener(MessageActivity messageActivity) {
    }

    // Marks each message of the snapshot that carries a message as seen.
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            Iterator<DataSnapshot> it = snapshot.getChildren().iterator();
            while (it.hasNext()) {
                DataSnapshot child = it.next();
                try {
                    // Children whose value is not a ChatAdView, or whose message is empty, are
                    // skipped.
                    if (!AppUtils.isEmpty(child.getValue(ChatAdView.class).message)) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("msgseen", true);
                        child.getRef().updateChildren(hashMap);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
