// Stand-in for the Firebase Realtime Database client: an in-memory tree per process.
package com.google.firebase.database;

/** Describes why a query was cancelled. */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    /** Returns the error's message. */
    public String getMessage() {
        return message;
    }
}
