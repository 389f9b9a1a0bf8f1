/*
 * Completion handler run after an earlier database task that deletes the group's entry under each
 * of the first count members in MembersGroups, then the group's node in GroupsMessages. It reads
 * the group, its members and groupId from the activity, so those must still be set when the task
 * completes.
 */
package app.chat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import com.melvivia.voice.videocalls.GroupsMessagesActivity;

public class LeaveGroupsListener implements OnCompleteListener<Void> {
    public final GroupsMessagesActivity activity;
    /**
     * Must not exceed the size of activity.group.members, or get(i) throws.
     */
    public final int count;

    // Removes the group from every member's list, then removes the group's messages.
    @Override
    public void onComplete(Task<Void> task) {
        // With count zero the loop does nothing, so onGroupDeleted and finish are not called,
        // though the messages are still removed.
        for (int i = 0; i < this.count; i++) {
            FirebaseDatabase.getInstance().getReference().child("MembersGroups/" + activity.group.members.get(i) + "/groupsIn/" + this.activity.groupId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> result) {
                }
            });
            // The activity is told and finished on the last member, right after that removal
            // starts, without waiting for any removal to complete.
            if (i == this.count - 1) {
                this.activity.onGroupDeleted();
                this.activity.finish();
            }
        }
        FirebaseDatabase.getInstance().getReference().child("GroupsMessages/" + this.activity.groupId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> result) {
            }
        });
    }

    public LeaveGroupsListener(GroupsMessagesActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }
}
