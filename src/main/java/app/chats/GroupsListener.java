/*
 * For each group in the snapshot, removes its entry from each member's
 * MembersGroups/<member>/groupsIn, then its GroupsMessages node, then the group record itself.
 * After the loop it hands off to ProfileDeleteFragment.cleanUp. The removals are issued without
 * waiting for them to complete, so cleanUp can start before they finish.
 */
package app.chats;

import app.chats.main.core.models.GroupModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Removes the groups that the deleted user admins, with their messages and every member's entry,
 * then goes on with the user's other groups.
 */
public class GroupsListener implements ValueEventListener {
    public final ProfileDeleteFragment fragment;

    public GroupsListener(ProfileDeleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        for (DataSnapshot child : snapshot.getChildren()) {
            GroupModel group = child.getValue(GroupModel.class);
            for (String member : group.members) {
                database.getReference("MembersGroups").child(member + "/groupsIn/" + child.getKey()).removeValue();
            }
            database.getReference("GroupsMessages").child(child.getKey()).removeValue();
            child.getRef().removeValue();
        }
        // Runs even when the snapshot is empty, so cleanUp happens whether or not the user admins
        // any group.
        ProfileDeleteFragment.cleanUp(fragment);
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
