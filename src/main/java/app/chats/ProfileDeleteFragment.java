/*
 * Shows the delete-account button only on the signed-in user's own profile and, once the user
 * retypes the email and password kept in their Users record, removes their data and then the
 * Firebase account. loadUserChats removes the user's chat entries and queries the groups they
 * administer, handing the results to listener classes. removeFromGroups, entered through the
 * static cleanUp helper, starts deleteUserTokens, which ends by calling deleteAccount. From
 * removeFromGroups on, each step starts the next from inside a database callback, so the steps
 * keep this order even though every read is asynchronous. The id lists are shared between these
 * callbacks and are cleared at the start of loadUserChats.
 */
package app.chats;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.firebase.auth.EmailAuthProvider;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import app.chats.main.core.models.ChatAdView;
import app.chats.main.core.models.ChatUser;
import app.chats.main.core.models.GroupModel;
import app.chats.main.core.utils.AppUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.melvivia.voice.videocalls.LoginEmail;
import com.melvivia.voice.videocalls.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileDeleteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onCreateView; deleteUserTokens reads its uid, so onCreateView must have run first.
     */
    public FirebaseUser user;
    public TextView deleteButton;
    /**
     * userId is always the signed-in user's uid. email and password start as "" and are filled
     * from the Users record of the shown profile, which is the signed-in user's own whenever the
     * delete button is visible.
     */
    public String userId, email = "", password = "";
    /**
     * chatIds is filled by loadUserChats and groupIds by removeFromGroups; neither method clears
     * the list it fills, and only loadUserChats clears all four lists.
     */
    public List<String> chatIds = new ArrayList<>(), tokenIds = new ArrayList<>(), otherIds = new ArrayList<>(), groupIds = new ArrayList<>();

    /**
     * Attaches a new DeleteChatListener to Chats_v2/<chatId> for each collected id.
     * addValueEventListener keeps each listener attached, so it fires again on later changes to
     * that node.
     */
    public static void loadChats(ProfileDeleteFragment profileDeleteFragment) {
        for (int index = 0; index < profileDeleteFragment.chatIds.size(); index++) {
            String chatId = profileDeleteFragment.chatIds.get(index);
            Query chatRef = FirebaseDatabase.getInstance().getReference("Chats_v2").child(chatId);
            DeleteChatListener listener = new DeleteChatListener(profileDeleteFragment);
            chatRef.addValueEventListener(listener);
        }
    }

    // re-authenticates with the stored credentials, then deletes the account
    public void deleteAccount() {
        // Uses the auth instance's current user rather than the user field; when nobody is signed
        // in, the method does nothing.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            AuthCredential authCredential = EmailAuthProvider.getCredential(this.email, this.password);
            // The delete is started in the reauthenticate completion callback without checking
            // whether reauthentication succeeded; the delete task's own result decides which
            // branch runs.
            firebaseUser.reauthenticate(authCredential).addOnCompleteListener(task ->
                    firebaseUser.delete().addOnCompleteListener(deleteTask -> {
                        if (deleteTask.isSuccessful()) {
                            try {
                                // The inner try lets a failing dismiss be logged without skipping
                                // the toast, the navigation and the record removal below.
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                        // Clearing the reference makes the next loadUserChats
                                        // build a fresh dialog.
                                        progressDialog = null;
                                    }
                                } catch (Exception e) {
                                    AppUtils.logException(e);
                                }
                                Toast.makeText(getActivity(), "Account deleted successfully", Toast.LENGTH_SHORT).show();
                                notifier.openActivity(LoginEmail.class);
                                // Removes the Users record through DeleteUserListener after
                                // navigation has started, using the uid of the FirebaseUser
                                // captured before deletion.
                                FirebaseDatabase.getInstance().getReference("Users").orderByKey().equalTo(firebaseUser.getUid()).addListenerForSingleValueEvent(new DeleteUserListener(this));
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }
                        } else {
                            AppUtils.logException(deleteTask.getException());
                            // On this path the dialog reference is not cleared, so a retry reuses
                            // the same ProgressDialog.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The message text is the exception's own message.
                            notifier.showMessage(deleteTask.getException().getMessage());
                        }
                    }));
        }
    }

    /**
     * Starts the wipe with two independent reads, the user's chat list and the groups they
     * administer, with no ordering between them.
     */
    public final void loadUserChats() {
        try {
            // The progress dialog is created once and reused; a failure while showing it is logged
            // and the wipe continues.
            if (progressDialog == null) progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Clearing here keeps ids from an earlier attempt from being processed twice on a retry.
        chatIds.clear();
        tokenIds.clear();
        otherIds.clear();
        groupIds.clear();
        // Single read of Chats_v2/<userId>: each child key is recorded in chatIds and that child
        // is removed, then loadChats follows each id to the top-level Chats_v2/<chatId> node.
        FirebaseDatabase.getInstance().getReference("Chats_v2").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChildren()) {
                        for (DataSnapshot next : dataSnapshot.getChildren()) {
                            chatIds.add(next.getKey());
                            next.getRef().removeValue();
                        }
                        // Runs only when at least one chat entry existed; with none, no chat
                        // listeners are attached.
                        loadChats(ProfileDeleteFragment.this);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Reads every group whose adminId equals userId once and passes the result to
        // GroupsListener.
        FirebaseDatabase.getInstance().getReference("Groups").orderByChild("adminId").equalTo(userId).addListenerForSingleValueEvent(new GroupsListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDeleteAccount) {
            // The builder takes the context field, while the local context declared below is used
            // only to read the layout-direction preference.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            CardView cardView = (CardView) activity.getLayoutInflater().inflate(R.layout.dialog_deleted, null);
            Context context = getContext();
            // The preference file is named by the package name plus "BytesBeeChatV1"; key onOffRTL
            // defaults to false, which gives left-to-right.
            if (context.getSharedPreferences(context.getPackageName() + "BytesBeeChatV1", Context.MODE_PRIVATE).getBoolean("onOffRTL", false)) {
                cardView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                cardView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            builder.setView(cardView);
            TextView txtEmail = cardView.findViewById(R.id.txtEmail);
            TextView txtPassword = cardView.findViewById(R.id.txtPassword);
            // The button with id btnSignUp is the dialog's confirm button and gets the
            // DeleteConfirmListener.
            Button btnSignup = cardView.findViewById(R.id.btnSignUp);
            Button btnCancel = cardView.findViewById(R.id.btnCancel);
            AlertDialog dialog = builder.create();
            btnCancel.setOnClickListener(new CancelListener(this, dialog));
            btnSignup.setOnClickListener(new DeleteConfirmListener(this, txtEmail, txtPassword, dialog));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // With both flags off, neither a touch outside nor the back key closes the dialog, so
            // it closes only through its buttons' listeners.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profiledelete, container, false);
        deleteButton = view.findViewById(R.id.btnDeleteAccount);
        user = FirebaseAuth.getInstance().getCurrentUser();
        // Assumes a signed-in user; userId stays the signed-in uid even when another profile is
        // shown.
        userId = user.getUid();
        String profileId = getActivity().getIntent().getStringExtra("userId");
        // An empty "userId" extra means the user is viewing their own profile, the only case that
        // offers deletion.
        if (AppUtils.isEmpty(profileId)) {
            profileId = user.getUid();
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        // Keeps email and password from the shown profile's Users record; DeleteConfirmListener
        // compares the typed values against them.
        Query userRef = FirebaseDatabase.getInstance().getReference("Users").child(profileId);
        ValueEventListener userListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ChatUser chatUser = dataSnapshot.getValue(ChatUser.class);
                    email = chatUser.email;
                    password = chatUser.password;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // Registered under the key "user".
        listeners.listen("user", userRef, userListener);
        return view;
    }

    /**
     * Static entry point to the token-removal step.
     */
    public static void deleteTokens(ProfileDeleteFragment profileDeleteFragment) {
        profileDeleteFragment.deleteUserTokens();
    }

    /**
     * Static entry point to the group cleanup, which leads on to token removal and account
     * deletion.
     */
    public static void cleanUp(ProfileDeleteFragment profileDeleteFragment) {
        profileDeleteFragment.removeFromGroups();
    }

    /**
     * Reads MembersGroups/<userId>/groupsIn once, records each group key in groupIds and removes
     * that entry, then processes every recorded group.
     */
    public final void removeFromGroups() {
        FirebaseDatabase.getInstance().getReference("MembersGroups").child(userId + "/groupsIn").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // An exception partway through leaves groupIds with the keys gathered so far,
                    // and processing still continues with those.
                    if (dataSnapshot.hasChildren()) {
                        for (DataSnapshot next : dataSnapshot.getChildren()) {
                            groupIds.add(next.getKey());
                            next.getRef().removeValue();
                        }
                    }
                } catch (Exception ignored) {
                }
                try {
                    // For each group, a single read deletes the user's messages and a persistent
                    // listener removes the user from the member list.
                    for (int index = 0; index < groupIds.size(); index++) {
                        String groupId = groupIds.get(index);
                        FirebaseDatabase.getInstance().getReference("GroupsMessages").child(groupId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {
                                    if (dataSnapshot.hasChildren()) {
                                        for (DataSnapshot next : dataSnapshot.getChildren()) {
                                            // Removes each message in GroupsMessages/<groupId>
                                            // whose sender equals userId ignoring case; a message
                                            // that cannot be mapped throws and ends the scan of
                                            // that group.
                                            if (next.getValue(ChatAdView.class).sender
                                                    .equalsIgnoreCase(userId)) {
                                                next.getRef().removeValue();
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                        Query groupRef = FirebaseDatabase.getInstance().getReference("Groups").child(groupId);
                        ValueEventListener membersListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {
                                    if (dataSnapshot.hasChildren()) {
                                        // List.remove deletes only the first entry equal to
                                        // userId; the trimmed list then replaces the stored
                                        // members field through updateChildren.
                                        List<String> members = dataSnapshot.getValue(GroupModel.class).members;
                                        members.remove(userId);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("members", members);
                                        dataSnapshot.getRef().updateChildren(map);
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        };
                        // This listener stays attached, so it runs again whenever the group node
                        // changes.
                        groupRef.addValueEventListener(membersListener);
                    }
                } catch (Exception ignored) {
                }
                // Called once the group reads have been started, without waiting for their
                // results, and also when the reads above threw.
                deleteTokens(ProfileDeleteFragment.this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Removes the Tokens entry keyed by the uid, then the Others entry, then deletes the account;
     * if either read is cancelled, the chain stops there.
     */
    public final void deleteUserTokens() {
        // orderByKey().equalTo(uid) matches at most one child, the entry stored under the uid.
        FirebaseDatabase.getInstance().getReference("Tokens").orderByKey().equalTo(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChildren()) {
                        for (DataSnapshot next : dataSnapshot.getChildren()) {
                            next.getRef().removeValue();
                        }
                    }
                } catch (Exception ignored) {
                }
                // The Others read starts only inside the Tokens callback, so the two removals run
                // in order.
                FirebaseDatabase.getInstance().getReference("Others").orderByKey().equalTo(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (dataSnapshot.hasChildren()) {
                                for (DataSnapshot next : dataSnapshot.getChildren()) {
                                    next.getRef().removeValue();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // Reached even when no Others entry existed, so an empty result does not
                        // block account deletion.
                        deleteAccount();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
