// Stand-in for Firebase Instance ID: one random token per process.
package com.google.firebase.iid;

/** Holds an instance's token. */
public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    /** Returns the token. */
    public String getToken() {
        return token;
    }
}
