// Stand-in for Firebase Authentication: one local account, always signed in until deleted.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A signed-in account. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    /** Returns the account's id. */
    public String getUid() {
        return uid;
    }

    /** Confirms the credentials; always succeeds. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        return Tasks.forResult(null);
    }

    /** Deletes the account, which signs it out. */
    public Task<Void> delete() {
        FirebaseAuth.DELETED.add(uid);
        return Tasks.forResult(null);
    }
}
