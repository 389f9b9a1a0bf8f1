// Stand-in for Firebase Instance ID: one random token per process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Gives this app instance its token. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final InstanceIdResult RESULT = new InstanceIdResult(UUID.randomUUID().toString());

    private FirebaseInstanceId() {
    }

    /** Returns the one instance of this process. */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Returns a completed task holding this process's token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(RESULT);
    }
}
