// Stand-in for Firebase Authentication: one local account, always signed in until deleted.
package com.google.firebase.auth;

/** Makes email and password credentials. */
public class EmailAuthProvider {

    private EmailAuthProvider() {
    }

    /** Returns a credential holding the email and password. */
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
