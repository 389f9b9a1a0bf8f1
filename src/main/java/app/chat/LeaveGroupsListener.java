package app.chat;

import c.a.b.a.a_2;
import c.e.b.c.n.d_2;
import c.e.b.c.n.i_2;

import com.melvivia.voice.videocalls.GroupsMessagesActivity;

public class LeaveGroupsListener implements d_2<Void> {
    public final GroupsMessagesActivity activity;
    public final int count;

    // Removes the group from every member's list, then removes the group's messages.
    @Override
    public void a(i_2<Void> task) {
        // count must not exceed the number of members, because get(i) is read for each index.
        for (int i = 0; i < this.count; i++) {
            c.e.e.o.i_2.c().b().e(a_2.a("MembersGroups/").append(activity.group.members.get(i)).append("/groupsIn/").append(this.activity.groupId).toString()).g().a(new d_2<Void>() {
                @Override
                public void a(i_2<Void> result) {
                }
            });
            // The activity is finished on the last pass, without waiting for any write to
            // complete.
            if (i == this.count - 1) {
                // With a count of zero this branch never runs, but the GroupsMessages call below
                // still does.
                this.activity.onGroupDeleted();
                this.activity.finish();
            }
        }
        c.e.e.o.i_2.c().b().e(a_2.a("GroupsMessages/").append(this.activity.groupId).toString()).g().a(new d_2<Void>() {
            @Override
            public void a(i_2<Void> result) {
            }
        });
    }

    public LeaveGroupsListener(GroupsMessagesActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }
}
