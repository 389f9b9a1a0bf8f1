/*
 * Runs a one-to-one chat between the signed-in user and the user whose id arrives in the "userId"
 * intent extra, using the Firebase Realtime Database and Storage. onCreate builds two mirrored
 * paths, me/other and other/me, and each send writes the same message to both. The visible list is
 * read from the other/me copy and rebuilt on every change. Loading messages waits for the other
 * user's profile, so the adapter gets their name and image URL. Typing state is written to the
 * other user's "Others" node, and a query for unseen messages is attached only between onResume
 * and onPause.
 */
package com.melvivia.voice.videocalls;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.BaseActivity;
import app.chat.ChatTextWatcher;
import app.chat.ClearReceivedChatsListener;
import app.chat.ClearSentChatsListener;
import app.chat.TaskResultContinuation;
import app.chat.LanguageManager;
import app.chat.MessageSeenListener;
import app.chat.MessageNotifier;
import app.chat.TypingStatusListener;
import app.chat.UploadFailureListener;
import app.chat.UploadResultListener;
import app.chat.adapter.MessageAdapter;
import app.chat.api.ApiClient;
import app.chat.api.ApiService;
import app.chat.callback.ConfirmCallback;
import app.chats.main.core.models.ChatAdView;
import app.chats.main.core.models.ChatUser;
import app.chats.main.core.utils.AppUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Only the avatar image uses this class as its click listener; the other controls get their own
 * listeners in onCreate.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener{

    public Intent intent;

    public String senderName = "Sender";

    public Toolbar toolbar;
    /**
     * For ids a1 (me) and b2 (other), sentChatPath is "a1/b2" and receivedChatPath is "b2/a1".
     */
    public String currentUserId, otherUserId, sentChatPath, receivedChatPath;

    public TextView txtTyping;
    public CircleImageView imageView;

    public ImageView imgAvatar;
    /**
     * Uri of the latest cropped image, set from the crop result just before upload.
     */
    public Uri filePath = null;
    /**
     * Kept so that a crop result arriving while this upload is still running is refused instead of
     * starting a second upload.
     */
    public UploadTask uploadTask;
    /**
     * Same value as the cropper library's own request code, so onActivityResult recognises results
     * from CropImage.activity().start.
     */
    private final static int ACTIVITY_REQUEST_CODE_CROP_IMG = CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE;

    public AppCompatEditText editTextChat;
    public FloatingActionButton buttonChatSend;
    public TextView txtUsername;

    public RecyclerView recyclerView;
    /**
     * onCreate leaves this unset, and each loadMessages call replaces it with a new list; every
     * data change then clears and refills it.
     */
    public ArrayList<ChatAdView> messages;

    public MessageAdapter messageAdapter;

    public String currentUsername;

    public FirebaseStorage storage;
    public StorageReference storageReference;

    public ApiService fcmApi;

    public ValueEventListener listener;
    /**
     * Matches messages in sentChatPath whose msgseen is false; listener is paired with it in
     * onResume, onPause and onDestroy.
     */
    public Query seenRef;

    public LanguageManager languageManager;

    public String statusText;

    /**
     * Raised at the start of sendMessage and lowered once the receiver's token lookup has been
     * started.
     */
    public boolean isSending = false;

    /**
     * Shows progress, then runs two single-value queries for entries whose sender is the current
     * user, one in each mirrored copy of the chat. What happens to the matches is left to the two
     * listeners.
     */
    public static void clearChats(MessageActivity activity) {
        activity.showProgress();
        ValueEventListener listener = new ClearSentChatsListener(activity);

        FirebaseDatabase.getInstance()
                .getReference("Chats_v2")
                .child(activity.sentChatPath)
                .orderByChild("sender")
                .equalTo(activity.currentUserId)
                .addListenerForSingleValueEvent(listener);

        ValueEventListener listener2 = new ClearReceivedChatsListener(activity);
        FirebaseDatabase.getInstance()
                .getReference("Chats_v2")
                .child(activity.receivedChatPath)
                .orderByChild("sender")
                .equalTo(activity.currentUserId)
                .addListenerForSingleValueEvent(listener2);
    }

    /**
     * Static wrapper around setTypingStatus(false) for callers that hold the activity rather than
     * being it.
     */
    public static void stopTyping(MessageActivity activity) {
        activity.setTypingStatus(false);
    }

    /**
     * Static wrapper around setTypingStatus(true).
     */
    public static void startTyping(MessageActivity activity) {
        activity.setTypingStatus(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled here; any other request code passes through to the base
        // class alone.
        if( requestCode == ACTIVITY_REQUEST_CODE_CROP_IMG){
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                filePath = result.getUri();

                // An upload still in progress blocks a new one; filePath has already been
                // replaced, but nothing is sent.
                if( uploadTask != null && uploadTask.isInProgress()){
                    Toast.makeText(activity, activity.getString(R.string.msgUploadInProgress), Toast.LENGTH_LONG).show();
                } else {
                    final ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(getString(R.string.msg_image_upload));
                    progressDialog.show();
                    if( filePath != null){
                        String ext = AppUtils.getFileExtension(activity, filePath);
                        // The object name is the current time in milliseconds plus the extension.
                        // With "jpg" at 12345 ms, it is stored as ChatPhotos/a1/b2/12345.jpg.
                        final StorageReference fRef = storageReference.child(System.currentTimeMillis() + "." + ext);

                        uploadTask = fRef.putFile(filePath);
                        // putFile feeds TaskResultContinuation with the same storage reference,
                        // and both the completion and failure listeners receive the progress
                        // dialog.
                        uploadTask
                                .continueWithTask(new TaskResultContinuation(this,fRef))
                                .addOnCompleteListener(new UploadResultListener(this, progressDialog))
                                .addOnFailureListener(new UploadFailureListener(this,progressDialog));
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "No Image selected!", Toast.LENGTH_LONG).show();
                    }
                }


            } else if (resultCode == 204) {
                // For this result code the crop library's error is shown through the notifier.
                Exception error = result.getError();
                notifier.showMessage(error.getMessage());
            }
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.imgAvatar) {
            CropImage.ActivityBuilder imagePicker = CropImage.activity();
            imagePicker.setFixAspectRatio(true);
            imagePicker.setGuidelines(CropImageView.Guidelines.ON);
            imagePicker.setCropShape(CropImageView.CropShape.RECTANGLE);
            // The cropped image comes back through onActivityResult under
            // ACTIVITY_REQUEST_CODE_CROP_IMG.
            imagePicker.start(this);

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        languageManager = new LanguageManager(this);
        // Switches this activity's Resources to the saved language; only resources looked up after
        // this call use it.
        setLocale(languageManager.getLanguage());

        // Stored for the anonymous listeners and the static helpers, which use activity in place
        // of this.
        activity = this;

        /*  Connect to the FCM API  */
        fcmApi = ApiClient.getClient("https://fcm.googleapis.com/").create(ApiService.class);

        imgAvatar = findViewById(R.id.imgAvatar);
        imageView = findViewById(R.id.imageView);
        txtTyping = findViewById(R.id.txtTyping);
        txtUsername = findViewById(R.id.txtUsername);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        editTextChat = findViewById(R.id.editTextChat);
        buttonChatSend = findViewById(R.id.buttonChatSend);


        // Left blank until the other user's status arrives through the "other" listener.
        txtTyping.setText("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-in Firebase user is required before this screen opens, since every path below
        // is built from this uid.
        currentUserId = currentUser.getUid();

        // databaseRef is one shared field reassigned here, in loadMessages and in setTypingStatus,
        // so each listener is registered right after its own assignment.
        databaseRef = FirebaseDatabase.getInstance().getReference("Users").child(currentUserId);
        ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnap) {
                    if( dataSnap.exists() ) {
                        ChatUser user = dataSnap.getValue(ChatUser.class);
                        currentUsername = user.username;
                    }
                }
                @Override
                public void onCancelled(DatabaseError dbError) {
                }
            };
        // Keeps currentUsername up to date; sendMessage passes it as the sender name to
        // MessageNotifier.
        listeners.listen("me", databaseRef, listener);


        intent = getIntent();

        otherUserId = intent.getStringExtra("userId");

        sentChatPath = currentUserId + "/" + otherUserId;

        receivedChatPath = otherUserId + "/" + currentUserId;

        storage = FirebaseStorage.getInstance();
        // Images for this chat are stored under ChatPhotos/<me>/<other>.
        storageReference = storage.getReference("ChatPhotos/"+ sentChatPath);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Stacking from the end keeps the newest messages, which are at the bottom, in view when
        // the list fills.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        databaseRef = FirebaseDatabase.getInstance().getReference("Users").child(otherUserId);
        ValueEventListener listener2 = new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnap) {
                if( dataSnap.exists() ) {
                    ChatUser user = dataSnap.getValue(ChatUser.class);
                    txtUsername.setText(user.username);
                    senderName = user.username;
                    statusText = user.status;
                    txtTyping.setText(statusText);
                    AppUtils.loadImage(user.imageURL, imageView);
                    // Runs on every change to the other user's node. Each time, a new message
                    // listener is registered under the same "messages" key with the latest image
                    // URL.
                    loadMessages(user.imageURL);
                }
            }
            @Override
            public void onCancelled(DatabaseError dbError) {

            }
        };
        listeners.listen("other", databaseRef, listener2);

        buttonChatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = editTextChat.getText().toString().trim();
                // Whitespace-only input trims to empty and is refused with a message. The field is
                // cleared either way.
                if(!TextUtils.isEmpty(message)) {
                    sendMessage(MessageActivity.this, "TEXT", message);
                } else {
                    notifier.showMessage(getString(R.string.strCantSendMsg));
                }
                editTextChat.setText("");
            }
        });

        LinearLayout layout = findViewById(R.id.viewProfile);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifier.openUserProfile(otherUserId);

            }
        });

        imgAvatar.setOnClickListener(this);


        AppUtils.clearBadgeCount();


        editTextChat.addTextChangedListener(new ChatTextWatcher(this));

        databaseRef = FirebaseDatabase.getInstance().getReference("Others").child(currentUserId);
        // Listens on this user's own Others node, which is where the other side's setTypingStatus
        // writes.
        listeners.listen("typing", databaseRef, new TypingStatusListener(this));

        // Only built here. onResume, which follows onCreate, attaches the listener.
        seenRef = FirebaseDatabase.getInstance().getReference("Chats_v2").child(sentChatPath).orderByChild("msgseen").equalTo(false);
        this.listener = new MessageSeenListener(this);
    }

    /**
     * Sets the locale on the Resources configuration; strings fetched afterwards follow lang, e.g.
     * "fr".
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wrapped so that a failure while removing the listener or writing the typing flag cannot
        // break teardown. Typing is set to false so the other side is not left showing an
        // indicator.
        try {
            seenRef.removeEventListener(listener);
            setTypingStatus(false);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Mirrors onResume: the unseen-message listener runs only while the chat is in front,
            // and leaving the screen clears the typing flag.
            seenRef.removeEventListener(listener);
            setTypingStatus(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Attached while the chat shows; onPause detaches it.
        super.onResume();
        // Attached while the chat shows; onPause detaches it.
        seenRef.addValueEventListener(listener);
    }

    /**
     * Builds one message map and pushes it to both mirrored paths, each under its own push key. It
     * then looks up the receiver's key under Tokens and hands the match to MessageNotifier with
     * the sender's username, the text and the type.
     */
    public static void sendMessage(MessageActivity activity, String type, String message) {
        activity.isSending = true;
        String sender = activity.currentUserId;
        String receiver = activity.otherUserId;

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sender", sender);
        hashMap.put("receiver", receiver);
        hashMap.put("message", message);
        hashMap.put("type", type);
        // Only IMAGE messages also carry imgPath, which equals the message text. TEXT and other
        // types do not.
        if( !type.equalsIgnoreCase("TEXT") ){
            if(type.equalsIgnoreCase("IMAGE")) {
                hashMap.put("imgPath", message);
            }
        }
        // New messages start unseen, which places them in the sender's seenRef query until that
        // flag changes.
        hashMap.put("msgseen", false);
        hashMap.put("datetime", AppUtils.getCurrentDateTime());

        reference.child("Chats_v2").child(activity.sentChatPath).push().setValue(hashMap);
        reference.child("Chats_v2").child(activity.receivedChatPath).push().setValue(hashMap);

        AppUtils.updateLastOnline(activity.getApplicationContext());

        try {
            if( activity.isSending) {
                    final Query tokensQuery = FirebaseDatabase.getInstance().getReference("Tokens").orderByKey();
                    ValueEventListener messageNotifier = new MessageNotifier(
                            activity,
                            activity.currentUsername,
                            message,
                            type);
                    tokensQuery.equalTo(receiver).addListenerForSingleValueEvent(messageNotifier);
            }
            activity.isSending = false;

        }catch(Exception e) {    }
    }

    public final void loadMessages(final String imageUrl) {
        // Reads the other/me copy, which holds the messages sent in both directions. Each change
        // rebuilds the list and installs a fresh MessageAdapter with the other user's name and
        // image URL.
        messages = new ArrayList<>();
        databaseRef = FirebaseDatabase.getInstance().getReference("Chats_v2").child(receivedChatPath);
        listeners.listen("messages", databaseRef, new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnap) {
                messages.clear();
                if( dataSnap.exists() ){
                    for(DataSnapshot snapshot : dataSnap.getChildren()){
                        try {
                            // A child that fails to map to ChatAdView, or has an empty message, is
                            // skipped, so one bad entry does not stop the rest.
                            ChatAdView chat = snapshot.getValue(ChatAdView.class);
                            if( !AppUtils.isEmpty(chat.message)) {
                                messages.add(chat);
                            }
                        }catch(Exception e){

                        }
                    }
                }
                try {
                    // A new adapter is created on every data change instead of the old one being
                    // updated.
                    messageAdapter = new MessageAdapter(activity, messages, senderName, imageUrl);
                    recyclerView.setAdapter(messageAdapter);
                } catch(Exception e) {
                    AppUtils.logException(e);
                }
            }

            @Override
            public void onCancelled(DatabaseError dbError) {

            }
        });

    }


    /**
     * updateChildren writes only typingwith and typing, leaving other fields in the node alone.
     * With ids a1 and b2, startTyping sets Others/b2/typing to true and typingwith to a1. It also
     * reassigns the shared databaseRef.
     */
    public final void setTypingStatus( boolean typing) {
        try {
            databaseRef = FirebaseDatabase.getInstance().getReference("Others").child(otherUserId);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("typingwith", currentUserId);
            hashMap.put("typing", typing);

            databaseRef.updateChildren(hashMap);
        } catch(Exception e ) { }
    }

    /**
     * Clears typing only if the text length 800 ms later still equals length. Called with length
     * 5, further typing to 6 within that time keeps the flag on, and each later call schedules its
     * own check.
     */
    public final void stopTypingAfterDelay(final int length) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int len = editTextChat.getText().length();
                if( length == len ){
                    setTypingStatus(false);
                }
            }
        }, 800L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_groups, menu);
        MenuItem itemGroupInfo = menu.findItem(R.id.itemGroupInfo);
        MenuItem itemAddGroup = menu.findItem(R.id.itemAddGroup);
        MenuItem itemEditGroup = menu.findItem(R.id.itemEditGroup);
        MenuItem itemLeaveGroup = menu.findItem(R.id.itemLeaveGroup);
        MenuItem itemDeleteGroup = menu.findItem(R.id.itemDeleteGroup);

        itemAddGroup.setVisible(false);
        itemEditGroup.setVisible(false);
        itemLeaveGroup.setVisible(false);
        itemDeleteGroup.setVisible(false);
        itemGroupInfo.setTitle(R.string.strUserInfo);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.itemGroupInfo) {
            notifier.openUserProfile(otherUserId);
        } else if (id == R.id.itemClearMyChats) {
            AppUtils.showConfirmDialog(activity, R.string.strDelete, R.string.strDeleteOwnChats, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    clearChats(MessageActivity.this);
                }
            });
        }
        return true;
    }

}
