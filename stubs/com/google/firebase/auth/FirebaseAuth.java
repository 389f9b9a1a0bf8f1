// Stand-in for Firebase Authentication: one local account, always signed in until deleted.
package com.google.firebase.auth;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The sign-in service: the app is signed in as the account {@code System.getProperty("auth.uid")}. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    static final Set<String> DELETED = ConcurrentHashMap.newKeySet();

    private FirebaseAuth() {
    }

    /** Returns the one sign-in service of this process. */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Returns the signed-in user, or null once its account was deleted. */
    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("auth.uid", "local-user");
        return DELETED.contains(uid) ? null : new FirebaseUser(uid);
    }
}
