/*
 * Value listener that calls removeValue on every child of the snapshot it receives. Which records
 * these are depends on the query it is attached to. An empty result removes nothing.
 */
package app.chats;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Removes the Users record of the deleted account.
 */
public class DeleteUserListener implements ValueEventListener {
    public final ProfileDeleteFragment fragment;

    public DeleteUserListener(ProfileDeleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot child : snapshot.getChildren()) {
            child.getRef().removeValue();
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
