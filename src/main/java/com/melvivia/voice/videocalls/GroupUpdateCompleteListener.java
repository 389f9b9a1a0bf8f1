/*
 * Ends the group-update chain. After the membership entry removal completes, successful or not, it
 * hides progress and starts deleting the user's own messages, passing finishAfter along.
 */
package com.melvivia.voice.videocalls;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GroupUpdateCompleteListener implements OnCompleteListener<Void> {
    public final GroupUpdateCallback callback;

    public GroupUpdateCompleteListener(GroupUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<Void> task) {
        this.callback.activity.hideProgress();
        GroupsMessagesActivity.clearOwnMessages(this.callback.activity, this.callback.finishAfter);
    }
}
