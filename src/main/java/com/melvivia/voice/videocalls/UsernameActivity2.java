/*
 * Loads Users/<uid>/username once into the text field, then on save writes the trimmed value back
 * with updateChildren. databaseRef is set in onCreate and reused by saveName, so onCreate must run
 * first. The screen needs a signed-in user, because getCurrentUser() supplies the uid.
 */
package com.melvivia.voice.videocalls;

import android.os.Bundle;
import android.widget.EditText;

import app.chat.BaseActivity;
import app.chats.main.core.utils.AppUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Nickname settings: shows the signed-in user's username and saves a new one to Users/<uid>.
 */
public class UsernameActivity2 extends BaseActivity {
    public EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);
        nameInput = findViewById(R.id.edtUsername);
        // The reference points at the user's node, not at username, so saveName can update the
        // named children under it.
        databaseRef = AppUtils.getUsersRef().child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        databaseRef.child("username").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing username yields null, which leaves the field empty.
                nameInput.setText(snapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(v -> saveName());
    }

    /** Writes the trimmed name and closes the screen; an empty name is refused with a message. */
    public final void saveName() {
        String name = nameInput.getText().toString().trim();
        // The check runs on the trimmed value.
        if (AppUtils.isEmpty(name)) {
            notifier.showMessage(getString(R.string.msgErrorEnterName));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("username", name);
        // Only the username child changes; the other fields of the user node stay as they are.
        databaseRef.updateChildren(map);
        // The screen closes without waiting for the write to finish.
        finish();
    }
}
