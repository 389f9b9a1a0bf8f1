/*
 * Lists other users in a RecyclerView, keeping only visible users that pass the online, offline
 * and gender switches held in AppUtils, and narrows the list by a tag typed in the search box.
 * loadAllUsers and searchByTag each rebuild the shared users list from a fresh snapshot of the
 * same query and then call refreshView. Each typed character starts a tag search, and confirming
 * the filter dialog reruns loadAllUsers. The two queries are registered through listeners under
 * the keys "users" and "search".
 */
package app.chats;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import app.chats.main.core.adapters.ChatAdapter;
import app.chats.main.core.listeners.ActionCallback;
import app.chats.main.core.utils.AppUtils;
import app.chats.main.core.models.ChatUser;

import com.google.firebase.auth.FirebaseAuth;
import com.melvivia.voice.videocalls.R;

import java.util.ArrayList;

public class UsersFragment extends BaseFragment {

    /**
     * Shown only while the search box holds text; tapping it empties the box.
     */
    public ImageView clearButton;
    public AppCompatEditText searchInput;
    /**
     * Replaces the list when no user passes the filters.
     */
    public RelativeLayout emptyView;

    /**
     * Builds a new ChatAdapter from the current users list on every refresh instead of updating
     * the old one; an empty list hides the RecyclerView and shows the empty view.
     */
    public static void refreshView(UsersFragment fragment) {
        if (fragment.users.size() > 0) {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.adapter = new ChatAdapter(fragment.getContext(), fragment.users, false);
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.recyclerView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // turns on the options menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users, container, false);

        emptyView = view.findViewById(R.id.imgNoUsers);
        // Hidden until the first refresh decides whether the list is empty.
        emptyView.setVisibility(View.GONE);

        clearButton = view.findViewById(R.id.imgClear);
        searchInput = view.findViewById(R.id.txtSearch);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);

        // The list must exist before loadAllUsers, because its callback clears and fills it.
        users = new ArrayList<>();

        loadAllUsers();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every text change starts a new search with the lower-cased text, e.g. typing
                // "Ann" searches for "ann".
                searchUsers(UsersFragment.this, charSequence.toString().toLowerCase());
                clearButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text to "" fires onTextChanged again, which hides this button and
                // runs a search with an empty tag.
                searchInput.setText("");
                searchInput.requestFocus();
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filter, menu);

        MenuItem itemFilter = menu.findItem(R.id.itemFilter);
        itemFilter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Confirming the dialog reloads the full list so the updated AppUtils switches
                // take effect.
                AppUtils.showFilterDialog(getActivity(), new ActionCallback() {
                    @Override
                    public void onAction() {
                        reloadUsers(UsersFragment.this);
                    }
                });

                // Returning true marks the menu click as handled.
                return true;
            }
        });
    }

    /**
     * Loads every user that passes the filters, but only while the search box is blank.
     */
    public final void loadAllUsers() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        Query usersRef = AppUtils.getUsersRef();
        ValueEventListener usersListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is cleared on every snapshot, so each run rebuilds it from scratch.
                users.clear();

                // With text in the search box this listener adds nobody, so a snapshot arriving
                // during a search leaves the list empty.
                if (dataSnapshot.exists() && searchInput.getText().toString().trim().equalsIgnoreCase("")) {

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        ChatUser user = snapshot.getValue(ChatUser.class);

                        // Excludes the signed-in user, comparing ids ignoring case.
                        if (!user.id.equalsIgnoreCase(firebaseUser.getUid())) {
                            if (user.visible) {
                                addUser(UsersFragment.this, user);
                            }
                        }
                    }
                }

                refreshView(UsersFragment.this);

                try {
                    // Puts the count into the hint, e.g. 12 users fills 12 into
                    // strSearchWithCount; getString throws once the fragment is detached, and then
                    // the old hint is kept.
                    String title = String.format(getString(R.string.strSearchWithCount), users.size());
                    searchInput.setHint(title);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        listeners.listen("users", usersRef, usersListener);
    }

    public static void addUser(UsersFragment fragment, ChatUser user) {
        fragment.addIfStatusMatches(user);
    }

    /**
     * Only a status equal, ignoring case, to the online or offline string can pass, e.g. "Online"
     * passes only while showOnline is true; any other status is dropped before the gender check.
     */
    public final void addIfStatusMatches(ChatUser user) {
        boolean addUser = false;

        if (user.status.equalsIgnoreCase(getString(R.string.strOnline))) {
            addUser = AppUtils.showOnline;
        } else if (user.status.equalsIgnoreCase(getString(R.string.strOffline))) {
            addUser = AppUtils.showOffline;
        }

        if (addUser) {
            addIfGenderMatches(user);
        }
    }

    public final void addIfGenderMatches(ChatUser user) {
        try {
            boolean addUser = false;

            // An empty gender follows showNoGender; a gender that is neither the male nor the
            // female string is never added.
            if (AppUtils.isEmpty(user.gender)) {
                addUser = AppUtils.showNoGender;
            } else if (user.gender.equalsIgnoreCase(getString(R.string.strMale))) {
                addUser = AppUtils.showMale;
            } else if (user.gender.equalsIgnoreCase(getString(R.string.strFemale))) {
                addUser = AppUtils.showFemale;
            }

            if (addUser) {
                users.add(user);
            }
        } catch (Exception ignored) {
            users.add(user);
        }
    }

    public static void searchUsers(UsersFragment fragment, String tag) {
        fragment.searchByTag(tag);
    }

    /**
     * Same filters as loadAllUsers plus a tag match decided by user.tags.contains(tag), and unlike
     * loadAllUsers it runs whatever the search box holds.
     */
    public final void searchByTag(String tag) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        Query usersRef = AppUtils.getUsersRef();
        ValueEventListener searchListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                users.clear();
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        ChatUser user = snapshot.getValue(ChatUser.class);
                        if (!user.id.equalsIgnoreCase(firebaseUser.getUid())) {
                            if (user.visible) {
                                if (user.tags.contains(tag)) {
                                    addUser(UsersFragment.this, user);
                                }
                            }
                        }
                    }
                }

                refreshView(UsersFragment.this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Registered under the key "search".
        listeners.listen("search", usersRef, searchListener);
    }

    /**
     * Static entry point used by the filter dialog's callback.
     */
    public static void reloadUsers(UsersFragment fragment) {
        fragment.loadAllUsers();
    }
}
