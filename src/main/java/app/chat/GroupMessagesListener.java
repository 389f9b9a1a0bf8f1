/*
 * Replaces the group screen's message list with every child of the snapshot, each mapped to
 * ChatAdView, and then asks the activity to load members. Clearing first makes each change rebuild
 * the list instead of appending duplicates.
 */
package app.chat;

import app.chats.main.core.models.ChatAdView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.melvivia.voice.videocalls.GroupsMessagesActivity;

/**
 * Fills the activity's messages from GroupsMessages/<groupId>, then loads the members that show
 * them.
 */
public class GroupMessagesListener implements ValueEventListener {
    public final GroupsMessagesActivity activity;

    public GroupMessagesListener(GroupsMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        activity.messages.clear();
        for (DataSnapshot child : snapshot.getChildren()) {
            activity.messages.add(child.getValue(ChatAdView.class));
        }
        // Runs after every rebuild, so members are loaded once the messages are in place.
        activity.loadMembers();
    }

    /**
     * A cancelled read leaves the current list as it was.
     */
    @Override
    public void onCancelled(DatabaseError error) {
    }
}
