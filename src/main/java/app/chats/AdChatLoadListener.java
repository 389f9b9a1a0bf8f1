/*
 * Each child of the snapshot overwrites the entry for chatId in lastMessages, so the last child in
 * snapshot order wins, and then loadFilteredChats runs. An empty snapshot leaves any older entry
 * in place but still triggers the reload.
 */
package app.chats;

import app.chats.main.core.models.ChatAdView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Keeps the last message of one chat in the fragment's lastMessages, then reloads the chat list.
 */
public class AdChatLoadListener implements ValueEventListener {
    public final ChatsFragment fragment;
    public final String chatId;

    public AdChatLoadListener(ChatsFragment fragment, String chatId) {
        this.fragment = fragment;
        this.chatId = chatId;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot child : snapshot.getChildren()) {
            fragment.lastMessages.put(chatId, child.getValue(ChatAdView.class));
        }
        fragment.loadFilteredChats();
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
