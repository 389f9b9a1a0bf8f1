// Stand-in for the Firebase Realtime Database client: an in-memory tree per process.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A location in the tree, which can be read, watched and written. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, 0);
    }

    /** Returns the reference at a "/"-separated path below this one. */
    public DatabaseReference child(String path) {
        List<String> keys = new ArrayList<>(this.path);
        keys.addAll(FirebaseDatabase.split(path));
        return new DatabaseReference(db, keys);
    }

    /** Returns a new child with a unique key that sorts after earlier ones. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    /** Returns the last key of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the node with {@code value} (a map, primitive or POJO); null removes it. */
    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Sets each child path of the map to its value. */
    public Task<Void> updateChildren(Map<String, Object> map) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> values.put(child(key).path, value));
        db.write(values);
        return Tasks.forResult(null);
    }

    /** Removes the node. */
    public Task<Void> removeValue() {
        return setValue(null);
    }
}
