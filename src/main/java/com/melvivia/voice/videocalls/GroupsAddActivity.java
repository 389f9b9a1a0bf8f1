/*
 * One form handles both creating and renaming a group, and which one it does depends on whether a
 * "groupObject" extra arrived. Saving checks the trimmed name, writes to Groups, and for a new
 * group also writes the MembersGroups index. It then returns the group as the RESULT_OK payload
 * and finishes. The search button leads to GroupsAddActivity2.
 */
package com.melvivia.voice.videocalls;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.chat.BaseActivity;
import app.chats.main.core.models.GroupModel;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * The group name form. With a "groupObject" extra it renames that group; without, it creates a
 * group whose admin and only member is the current user, and opens its chat. Returns the group as
 * "groupObject". The group search is reached from here.
 */
public class GroupsAddActivity extends BaseActivity {
    public EditText nameInput;
    public GroupModel group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_add);
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // This is null when the screen starts without the extra, and a null group is what makes
        // saveGroup create a group instead of renaming one.
        group = (GroupModel) getIntent().getSerializableExtra("groupObject");
        nameInput = findViewById(R.id.edtGroupName);
        if (group != null) {
            nameInput.setText(group.name);
        }
        findViewById(R.id.btnSave).setOnClickListener(v -> saveGroup());
        findViewById(R.id.btnSearchGroups).setOnClickListener(v -> notifier.openActivity(GroupsAddActivity2.class));
    }

    public final void saveGroup() {
        String name = nameInput.getText().toString().trim();
        // A blank or whitespace-only name stops here with an inline error; nothing is written and
        // the screen stays open.
        if (name.isEmpty()) {
            nameInput.setError(getString(R.string.strGroupName));
            return;
        }
        DatabaseReference groups = FirebaseDatabase.getInstance().getReference("Groups");
        if (group == null) {
            // currentUser is set from FirebaseAuth in onCreate, so creating a group needs a
            // signed-in user.
            String uid = currentUser.getUid();
            group = new GroupModel();
            // push() makes a new unique key on the client, and that key becomes both the node name
            // and group.id.
            group.id = groups.push().getKey();
            group.name = name;
            group.adminId = uid;
            group.members.add(uid);
            groups.child(group.id).setValue(group);
            // Writes the per-user index entry MembersGroups/<uid>/groupsIn/<groupId> = true, for
            // example MembersGroups/u1/groupsIn/-Nabc.
            FirebaseDatabase.getInstance().getReference("MembersGroups").child(uid + "/groupsIn/" + group.id).setValue(true);
            // The chat opens before finish(), so the user lands in the new group and not back on
            // the calling screen.
            notifier.openGroupChat(group);
        } else {
            group.name = name;
            // Only the name child is updated, so members and adminId keep their stored values.
            Map<String, Object> map = new HashMap<>();
            map.put("name", name);
            groups.child(group.id).updateChildren(map);
        }
        // Both paths return the group, so a caller that passed one in gets its renamed copy back.
        setResult(RESULT_OK, new Intent().putExtra("groupObject", group));
        finish();
    }
}
