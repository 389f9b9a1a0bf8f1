/*
 * Runs after the group record is written under Groups/<groupId>. Whether that write succeeded or
 * failed, it removes the current user's MembersGroups/<uid>/groupsIn/<groupId> entry and then
 * hands off to GroupUpdateCompleteListener.
 */
package com.melvivia.voice.videocalls;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

public class GroupUpdateCallback implements OnCompleteListener<Void> {
    public final GroupsMessagesActivity activity;
    /**
     * Passed on unchanged to removeOwnMessages, which closes the activity when it is true.
     */
    public final boolean finishAfter;

    public GroupUpdateCallback(GroupsMessagesActivity activity, boolean finishAfter) {
        this.activity = activity;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onComplete(Task<Void> task) {
        FirebaseDatabase.getInstance().getReference().child("MembersGroups/" + this.activity.currentUser.getUid() + "/groupsIn/" + this.activity.groupId).removeValue().addOnCompleteListener(new GroupUpdateCompleteListener(this));
    }
}
