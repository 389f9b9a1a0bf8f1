// Stand-in for Firebase Authentication: one local account, always signed in until deleted.
package com.google.firebase.auth;

/** An email and password pair. */
public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
