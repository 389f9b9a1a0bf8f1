// Stand-in for the Firebase Realtime Database client: an in-memory tree per process.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** An immutable, filtered view of a node's children that listeners can watch. */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final Object equal;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, String orderBy, Object equal, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
        this.limit = limit;
    }

    /** Orders (and filters) the children by key. */
    public Query orderByKey() {
        return new Query(db, path, null, equal, limit);
    }

    /** Orders (and filters) the children by the value of their child {@code key}. */
    public Query orderByChild(String key) {
        return new Query(db, path, key, equal, limit);
    }

    /** Keeps the children whose ordering value equals {@code value}. */
    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value, limit);
    }

    /** Keeps the children whose ordering value equals {@code value}. */
    public Query equalTo(boolean value) {
        return new Query(db, path, orderBy, value, limit);
    }

    /** Keeps the last {@code n} children. */
    public Query limitToLast(int n) {
        return new Query(db, path, orderBy, equal, n);
    }

    /** Delivers the current snapshot, then a new one on every change. */
    public ValueEventListener addValueEventListener(ValueEventListener l) {
        db.listen(this, l, false);
        return l;
    }

    /** Delivers the current snapshot once. */
    public void addListenerForSingleValueEvent(ValueEventListener l) {
        db.listen(this, l, true);
    }

    /** Stops all deliveries to {@code l}. */
    public void removeEventListener(ValueEventListener l) {
        db.unlisten(l);
    }

    /** Takes a snapshot of the node holding only the matching children. */
    DataSnapshot snapshot() {
        Object node = db.read(path);
        if (equal != null || limit > 0) {
            node = filter(node);
        }
        return new DataSnapshot(new DatabaseReference(db, path), node);
    }

    @SuppressWarnings("unchecked")
    private Object filter(Object node) {
        if (!(node instanceof Map)) {
            return null;
        }
        TreeMap<String, Object> out = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            Object value = orderBy == null ? e.getKey() : FirebaseDatabase.at(e.getValue(), FirebaseDatabase.split(orderBy));
            if (equal == null || equal.equals(value)) {
                out.put(e.getKey(), e.getValue());
            }
        }
        while (limit > 0 && out.size() > limit) {
            out.pollFirstEntry();
        }
        return out.isEmpty() ? null : out;
    }
}
