// Stand-in for the Firebase Realtime Database client: an in-memory tree per process.
package com.google.firebase.database;

/** Receives the snapshots of a query. */
public interface ValueEventListener {

    /** Called with the query's current data. */
    void onDataChange(DataSnapshot snapshot);

    /** Called when the query can no longer be read. */
    void onCancelled(DatabaseError error);
}
