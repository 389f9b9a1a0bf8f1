/*
 * Group search screen. onCreate wires the search field and the clear button to helper listeners,
 * and the static searchGroups, which takes the activity as an argument, does the search. It reads
 * the whole Groups node once and filters by a case-insensitive substring of each name. It fills
 * the list through two parallel lists whose shared index maps a tapped row back to its group.
 */
package com.melvivia.voice.videocalls;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.chat.BaseActivity;
import app.chat.ClearSearchListener;
import app.chat.SearchEditorListener;
import app.chat.SoftInputListener;
import app.chats.main.core.models.GroupModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the groups by name; a tap on a result opens that group's chat.
 */
public class GroupsAddActivity2 extends BaseActivity {
    public EditText searchInput;
    public View progressView;
    public ListView resultsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_add2);
        searchInput = findViewById(R.id.txtSearch);
        progressView = findViewById(R.id.progressView);
        resultsView = findViewById(R.id.listResults);
        // Each listener receives the activity itself, which is why the views are public fields.
        findViewById(R.id.imgClear).setOnClickListener(new ClearSearchListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
        searchInput.setOnTouchListener(new SoftInputListener(this));
    }

    /** Lists the groups whose name holds the search input; a tapped row opens its group's chat. */
    public static void searchGroups(final GroupsAddActivity2 activity) {
        // The query is trimmed and lowercased once; an empty query matches every named group,
        // because "abc".contains("") is true.
        final String text = activity.searchInput.getText().toString().trim().toLowerCase();
        // This is a one-shot read of all groups; the filtering happens on the client, not in a
        // database query.
        FirebaseDatabase.getInstance().getReference("Groups").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                final List<GroupModel> groups = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    GroupModel group = child.getValue(GroupModel.class);
                    // Groups without a name are skipped. For example, the query "te" matches
                    // "Team" and "Site" but not "Home".
                    if (group.name != null && group.name.toLowerCase().contains(text)) {
                        groups.add(group);
                        names.add(group.name);
                    }
                }
                // Each search sets a new adapter that replaces the earlier results; rows appear in
                // the snapshot's order.
                activity.resultsView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
                // position can index groups because groups and names are appended together in the
                // loop, so the two lists line up.
                activity.resultsView.setOnItemClickListener((parent, view, position, id) ->
                        activity.notifier.openGroupChat(groups.get(position)));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
