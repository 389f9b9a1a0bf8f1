/*
 * Runs a group chat screen on Firebase Realtime Database and Storage. It reads the group passed in
 * the launching intent, listens to the current user's profile and the group's message node, sends
 * text and cropped-image messages, and queues token lookups to notify the other members. The
 * options menu drives group management: editing goes through GroupsAddActivity and returns a new
 * group, and leaving writes Groups/<groupId>. After that write, GroupUpdateCallback,
 * GroupUpdateCompleteListener and removeOwnMessages run in turn to drop the membership entry,
 * delete the user's own messages and optionally close the screen. The listener classes in other
 * files read this activity's public fields such as group, groupId and currentUser.
 */
package com.melvivia.voice.videocalls;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.BaseActivity;
import app.chat.TaskResultContinuation;
import app.chat.GroupMessagesListener;
import app.chat.ImageUploadListener;
import app.chat.LeaveGroupsListener;
import app.chat.LanguageManager;
import app.chat.TokenNotificationListener;
import app.chat.UploadFailureListener;
import app.chat.adapter.GroupMessagesAdapter;
import app.chat.api.ApiClient;
import app.chat.api.ApiService;
import app.chat.callback.ConfirmCallback;
import app.chats.main.core.models.ChatAdView;
import app.chats.main.core.models.ChatUser;
import app.chats.main.core.models.GroupModel;
import app.chats.main.core.utils.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click listener for the avatar image, which opens the cropper. Group
 * state lives in group and is copied into groupId and groupName.
 */
public class GroupsMessagesActivity extends BaseActivity implements View.OnClickListener {
    public ImageView avatarView;
    public String senderName;
    public RecyclerView messageList;
    public ImageView groupImage;
    public Toolbar toolbar;
    public TextView typingText;
    /**
     * groupId and groupName are copied from group in onCreate. updateHeader refreshes groupName
     * after an edit; groupId is not refreshed.
     */
    public String groupId, groupJson, groupName;
    public AppCompatEditText chatInput;
    public FloatingActionButton sendButton;
    public Intent intent;
    public GroupMessagesAdapter messageAdapter;
    /**
     * This same list object is handed to every GroupMessagesAdapter built in loadMembers.
     */
    public ArrayList<ChatAdView> messages;
    public GroupModel group;
    public TextView groupNameText;
    /**
     * imageUri holds the last cropped image. uploadTask is kept so that a second crop result can
     * be refused while the first upload is still running.
     */
    public Uri imageUri = null;
    public UploadTask uploadTask;
    public FirebaseStorage storage;
    public StorageReference storageRef;
    public ApiService apiService;

    /**
     * Set on entry to sendMessage and cleared once the notification lookups have been queued.
     */
    public boolean sending = false;

    /**
     * memberIds is the group's member id list. members maps user id to profile for those ids found
     * under Users, and it is rebuilt on every Users change.
     */
    public List<String> memberIds;
    public Map<String, ChatUser> members;
    public LanguageManager languageManager;

    public GroupsMessagesActivity() {
        this.groupName = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_for_group);
        this.languageManager = new LanguageManager(this);
        // The saved language is applied after setContentView. Text inflated from the layout was
        // therefore resolved before the change, while later getString calls, such as the subtitle
        // just below, read under the chosen locale.
        setLocale(this.languageManager.getLanguage());
        this.context = this;
        this.apiService = ApiClient.getClient("https://fcm.googleapis.com/").create(ApiService.class);
        this.avatarView = findViewById(R.id.imgAvatar);
        this.groupImage = findViewById(R.id.imageView);
        this.typingText = findViewById(R.id.txtTyping);
        this.groupNameText = findViewById(R.id.txtGroupName);
        this.toolbar = findViewById(R.id.toolbar);
        this.messageList = findViewById(R.id.recyclerView);
        this.chatInput = findViewById(R.id.editTextChat);
        this.sendButton = findViewById(R.id.buttonChatSend);
        this.typingText.setText(getString(R.string.strGroupInfo));
        setSupportActionBar(this.toolbar);
        // getSupportActionBar refers to the toolbar only after setSupportActionBar has been
        // called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupsMessagesActivity.this.onBackPressed();
            }
        });
        this.currentUser = FirebaseAuth.getInstance().getCurrentUser();
        this.intent = getIntent();
        // The intent must carry a serialized GroupModel under groupObject. If it does not, group
        // is null and the next line throws.
        this.group = (GroupModel) this.intent.getSerializableExtra("groupObject");
        this.groupId = this.group.id;
        this.groupName = this.group.name;
        // Gson snapshot of the group as it was at launch; later changes to group do not update it.
        this.groupJson = new Gson().toJson(this.group);
        this.storage = FirebaseStorage.getInstance();
        // Cropped group photos are uploaded under GroupPhotos/<groupId>.
        this.storageRef = this.storage.getReference("GroupPhotos/" + this.groupId);
        // databaseRef first points at the current user's profile. It is reassigned to the messages
        // node further down, after this listener is attached.
        this.databaseRef = FirebaseDatabase.getInstance().getReference("Users").child(this.currentUser.getUid());
        this.listeners.listen("me", this.databaseRef, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // senderName stays null until this first snapshot arrives. sendMessage passes
                    // whatever value it holds at send time to the notification listeners.
                    senderName = dataSnapshot.getValue(ChatUser.class).username;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        this.messageList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        // stackFromEnd fills the list from the bottom, so the latest messages sit at the bottom of
        // the screen.
        linearLayoutManager.setStackFromEnd(true);
        this.messageList.setLayoutManager(linearLayoutManager);
        updateHeader();
        // The list is created before the messages listener is registered, so it already exists
        // when that listener receives this activity.
        this.messages = new ArrayList<>();
        this.databaseRef = FirebaseDatabase.getInstance().getReference("GroupsMessages/" + this.groupId);
        this.listeners.listen("messages", this.databaseRef, new GroupMessagesListener(this));
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so an entry of only spaces counts as empty. The field is
                // cleared in both branches.
                String msg = GroupsMessagesActivity.this.chatInput.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    GroupsMessagesActivity.this.notifier.showMessage(GroupsMessagesActivity.this.getString(R.string.strEmptyMsg));
                } else {
                    GroupsMessagesActivity.sendMessage(GroupsMessagesActivity.this, "TEXT", msg);
                }
                GroupsMessagesActivity.this.chatInput.setText("");
            }
        });
        findViewById(R.id.viewProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupsMessagesActivity.this.notifier.showGroupInfo(GroupsMessagesActivity.this.group);
            }
        });
        // Taps on the avatar reach onClick below, which opens the cropper.
        this.avatarView.setOnClickListener(this);
    }

    /**
     * Refreshes the name and image from group. It is called at creation and again after an edit
     * returns a new group.
     */
    public final void updateHeader() {
        this.groupName = this.group.name;
        this.groupNameText.setText(this.groupName);
        AppUtils.loadImage(this.group.image, this.groupImage);
    }

    /**
     * Subscribes under the members key to the whole Users node. On each change it keeps the users
     * whose id matches a member id, rebuilds the adapter with messages and members, and writes a
     * member list into the subtitle.
     */
    public final void loadMembers() {
        this.members = new HashMap<>();
        this.memberIds = this.group.members;
        this.listeners.listen("members", FirebaseDatabase.getInstance().getReference("Users"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                GroupsMessagesActivity.this.members.clear();
                if (dataSnapshot.exists()) {
                    // For each member id, the users are scanned from the start and the scan stops
                    // at the first match, so the work grows with members times users. Ids with no
                    // matching user are left out of the map.
                    for (int i = 0; i < GroupsMessagesActivity.this.memberIds.size(); i++) {
                        Iterator<DataSnapshot> it = dataSnapshot.getChildren().iterator();
                        while (true) {
                            if (it.hasNext()) {
                                ChatUser user = it.next().getValue(ChatUser.class);
                                // Ids are compared ignoring case, so member id abc matches a user
                                // with id ABC.
                                if (GroupsMessagesActivity.this.memberIds.get(i).equalsIgnoreCase(user.id)) {
                                    GroupsMessagesActivity.this.members.put(user.id, user);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                try {
                    // A new adapter is built on every Users change. A failure here is logged, and
                    // the subtitle is still updated.
                    GroupsMessagesActivity.this.messageAdapter = new GroupMessagesAdapter(GroupsMessagesActivity.this.context, GroupsMessagesActivity.this.messages, GroupsMessagesActivity.this.members);
                    GroupsMessagesActivity.this.messageList.setAdapter(GroupsMessagesActivity.this.messageAdapter);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                // The subtitle names follow the order of the map returned by sortMap. That map
                // replaces members after the adapter was already given the earlier map.
                GroupsMessagesActivity.this.members = AppUtils.sortMap(GroupsMessagesActivity.this.members);
                StringBuilder stringBuilder = new StringBuilder();
                // Each other member's username is followed by a comma and a space, and the
                // localized You string comes last. With members me, Ann and Bo, the text reads
                // Ann, Bo, then You.
                for (ChatUser user2 : GroupsMessagesActivity.this.members.values()) {
                    if (!user2.id.equalsIgnoreCase(GroupsMessagesActivity.this.currentUser.getUid())) {
                        stringBuilder.append(user2.username).append(", ");
                    }
                }
                stringBuilder.append(GroupsMessagesActivity.this.getString(R.string.strYou));
                GroupsMessagesActivity.this.typingText.setText(stringBuilder.toString());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * 1357 is the edit request started from the menu. 204 is the cropper library's error code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1487 && resultCode == 1 && data != null) {
            finish();
        }
        // An edit hands back the updated group, and the header and the members listener are
        // rebuilt from it.
        if (requestCode == 1357 && resultCode == RESULT_OK && data != null) {
            this.group = (GroupModel) data.getSerializableExtra("groupObject");
            updateHeader();
            loadMembers();
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // result is read before resultCode is checked, so it serves both the success path and
            // the cropper-error path.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                this.imageUri = result.getUri();
                // Only one upload runs at a time: a new crop is refused with a toast while the
                // previous uploadTask is still in progress.
                if (this.uploadTask == null || !this.uploadTask.isInProgress()) {
                    final ProgressDialog progressDialog = new ProgressDialog(this.context);
                    progressDialog.setMessage(getString(R.string.msg_image_upload));
                    progressDialog.show();
                    if (this.imageUri != null) {
                        // The object name is <uid>_<millis>.<extension>, so repeated uploads by
                        // the same user get distinct names.
                        StorageReference imageRef = this.storageRef.child(this.currentUser.getUid() + "_" + System.currentTimeMillis() + "." + AppUtils.getFileExtension(this.context, this.imageUri));
                        this.uploadTask = imageRef.putFile(this.imageUri);
                        // The continuation receives imageRef and feeds its result to
                        // ImageUploadListener. Both that listener and UploadFailureListener
                        // receive the progress dialog.
                        this.uploadTask.continueWithTask(new TaskResultContinuation(this, imageRef)).addOnCompleteListener(new ImageUploadListener(this, progressDialog)).addOnFailureListener(new UploadFailureListener(this, progressDialog));
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(this.context, "No Image selected!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this.context, this.context.getString(R.string.msgUploadInProgress), Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == 204) {
                Exception error = result.getError();
                this.notifier.showMessage(error.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgAvatar) {
            // The cropper's result comes back to onActivityResult under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setFixAspectRatio(true)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .start(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_groups, menu);
        // The add-group item from the shared groups menu is hidden on this screen.
        menu.findItem(R.id.itemAddGroup).setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Clearing chats and leaving act only after confirmation. Deleting and editing are limited
        // to the admin, and others get a message instead. Every path returns true.
        switch (menuItem.getItemId()) {
            case R.id.itemClearMyChats:
                AppUtils.showConfirmDialog(this.context, R.string.strDelete, R.string.strDeleteOwnChats, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        GroupsMessagesActivity.this.showProgress();
                        // With finishAfter false, the user's own messages are deleted and the
                        // screen stays open.
                        GroupsMessagesActivity.clearOwnMessages(GroupsMessagesActivity.this, false);
                    }
                });
                break;
            case R.id.itemDeleteGroup:
                // For a non-admin, control falls out of the if, shows the message and returns
                // without opening a dialog.
                if (isCurrentUserAdmin()) {
                    AppUtils.showConfirmDialog(this.context, R.string.strDelete, R.string.strDeleteWholeGroup, new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            GroupsMessagesActivity.this.showProgress();
                            GroupsMessagesActivity.deleteGroup(GroupsMessagesActivity.this);
                        }
                    });
                    break;
                }
                this.notifier.showMessage(getString(R.string.msgOnlyAdminDelete));
                return true;
            case R.id.itemEditGroup:
                if (isCurrentUserAdmin()) {
                    Intent intent = new Intent(this.context, GroupsAddActivity.class);
                    intent.putExtra("groupId", this.groupId);
                    intent.putExtra("groupObject", this.group);
                    // The edit screen gets both the id and the group. Its result is handled under
                    // 1357 in onActivityResult.
                    startActivityForResult(intent, 1357);
                    return true;
                }
                this.notifier.showMessage(getString(R.string.msgOnlyAdminEdit));
                return true;
            case R.id.itemGroupInfo:
                this.notifier.showGroupInfo(this.group);
                return true;
            case R.id.itemLeaveGroup:
                AppUtils.showConfirmDialog(this.context, R.string.strLeave, R.string.strLeaveFromGroup, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        GroupsMessagesActivity.this.showProgress();
                        // An admin leaving a group of fewer than two members deletes it. Otherwise
                        // the member at index 1 becomes admin before the user is removed. For
                        // example, with members [A, B, C] and A leaving, B becomes admin and the
                        // list becomes [B, C].
                        if (GroupsMessagesActivity.isAdmin(GroupsMessagesActivity.this)) {
                            if (GroupsMessagesActivity.this.group.members.size() < 2) {
                                GroupsMessagesActivity.deleteGroup(GroupsMessagesActivity.this);
                                return;
                            }
                            String newAdmin = GroupsMessagesActivity.this.group.members.get(1);
                            GroupsMessagesActivity.this.group.adminId = newAdmin;
                            GroupsMessagesActivity.this.group.members.remove(GroupsMessagesActivity.this.currentUser.getUid());
                        } else {
                            // Edits the group's own member list in place.
                            GroupsMessagesActivity.this.group.members.remove(GroupsMessagesActivity.this.currentUser.getUid());
                        }
                        // With finishAfter true, this starts the chain that removes the membership
                        // entry, deletes the user's own messages and then closes the screen.
                        GroupsMessagesActivity.this.saveGroup(true);
                    }
                });
                break;
        }
        return true;
    }

    /**
     * Writes the whole group object over Groups/<groupId>. On failure both listeners run: the
     * failure listener hides progress, and the completion callback still continues the chain.
     */
    public final void saveGroup(boolean finishAfter) {
        FirebaseDatabase.getInstance().getReference().child("Groups/" + this.groupId).setValue(this.group).addOnCompleteListener(new GroupUpdateCallback(this, finishAfter)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exc) {
                GroupsMessagesActivity.this.hideProgress();
            }
        });
    }

    /**
     * One-time read of the group's messages. It deletes every message sent by the current user,
     * along with the stored file for IMAGE messages. finishAfter decides whether the screen closes
     * afterwards.
     */
    public final void removeOwnMessages(final boolean finishAfter) {
        FirebaseDatabase.getInstance().getReference().child("GroupsMessages/" + this.groupId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChildren()) {
                        for (DataSnapshot dc : dataSnapshot.getChildren()) {
                            ChatAdView chat = dc.getValue(ChatAdView.class);
                            // A message belongs to the current user when its sender matches the
                            // uid, ignoring case. For IMAGE messages the file is reached through
                            // imgPath, which getReferenceFromUrl must accept as a Storage URL.
                            if (chat.sender.equalsIgnoreCase(GroupsMessagesActivity.this.currentUser.getUid())) {
                                if (!AppUtils.isEmpty(chat.type) && chat.type.equalsIgnoreCase("IMAGE")) {
                                    GroupsMessagesActivity.this.storage.getReferenceFromUrl(chat.imgPath).delete();
                                }
                                dc.getRef().removeValue();
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // The deletes above are issued without waiting for them. Progress is hidden, and
                // the screen may close, before they finish.
                GroupsMessagesActivity.this.hideProgress();
                if (finishAfter) {
                    GroupsMessagesActivity.this.finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read still hides progress and honours finishAfter, so the screen
                // does not stay blocked.
                GroupsMessagesActivity.this.hideProgress();
                if (finishAfter) {
                    GroupsMessagesActivity.this.finish();
                }
            }
        });
    }

    /**
     * Called by LeaveGroupsListener once the group is removed.
     */
    public void onGroupDeleted() {
        hideProgress();
    }

    public final boolean isCurrentUserAdmin() {
        // Compares ignoring case, and throws if the group has no adminId.
        return this.group.adminId.equalsIgnoreCase(this.currentUser.getUid());
    }

    public static void clearOwnMessages(GroupsMessagesActivity activity, boolean finishAfter) {
        // GroupUpdateCompleteListener uses this entry point to reach removeOwnMessages.
        activity.removeOwnMessages(finishAfter);
    }

    public static boolean isAdmin(GroupsMessagesActivity activity) {
        return activity.isCurrentUserAdmin();
    }

    public static void deleteGroup(GroupsMessagesActivity activity) {
        // The member count is read before the node is removed and is handed to LeaveGroupsListener
        // with the activity. Only Groups/<groupId> is removed here.
        int size = activity.group.members.size();
        FirebaseDatabase.getInstance().getReference().child("Groups/" + activity.groupId).removeValue().addOnCompleteListener(new LeaveGroupsListener(activity, size));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * type is the message type ("TEXT" or "IMAGE") and message its body. For images, message is
     * the download URL, so it is stored both as message and as imgPath.
     */
    public static void sendMessage(GroupsMessagesActivity activity, String type, String message) {
        activity.sending = true;
        // Pushes a new child with a generated key under GroupsMessages/<groupId>. It then updates
        // the group's lastMsg, type and lastMsgTime with the same datetime, so the summary matches
        // the message. Neither write is awaited.
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        Map<String, Object> messageMap = new HashMap<>();
        String datetime = AppUtils.getCurrentDateTime();
        messageMap.put("sender", activity.currentUser.getUid());
        messageMap.put("receiver", activity.groupId);
        messageMap.put("type", type);
        messageMap.put("message", message);
        // The condition holds only for IMAGE, so imgPath is written for images alone.
        if (!type.equalsIgnoreCase("TEXT") && type.equalsIgnoreCase("IMAGE")) {
            messageMap.put("imgPath", message);
        }
        messageMap.put("msgseen", false);
        messageMap.put("datetime", datetime);
        db.getReference().child("GroupsMessages/" + activity.groupId).push().setValue(messageMap);
        Map<String, Object> groupMap = new HashMap<>();
        groupMap.put("lastMsg", message);
        groupMap.put("type", type);
        groupMap.put("lastMsgTime", datetime);
        db.getReference().child("Groups/" + activity.groupId).updateChildren(groupMap);
        AppUtils.updateLastOnline(activity.getApplicationContext());
        try {
            // Copy so the group's member list keeps the current user
            List<String> receiverIds = new ArrayList<>(activity.group.members);
            receiverIds.remove(activity.currentUser.getUid());
            if (activity.sending) {
                Iterator<String> it = receiverIds.iterator();
                while (it.hasNext()) {
                    String receiverId = it.next();
                    // Each receiver's token is found by key in Tokens with a one-time read. The
                    // listener gets the sender name, the message, the receiver id and the type.
                    Query query = FirebaseDatabase.getInstance().getReference("Tokens").orderByKey().equalTo(receiverId);
                    query.addListenerForSingleValueEvent(new TokenNotificationListener(activity, activity.senderName, message, receiverId, type));
                }
                activity.sending = false;
            }
        } catch (Exception e) {
        }
    }

    public void setLocale(String lang) {
        // Sets the configuration's locale and pushes it into this activity's resources, so later
        // string lookups use lang.
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);
    }
}
