// Stand-in for the Firebase Realtime Database client: an in-memory tree per process.
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An immutable copy of a node taken when it was delivered. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** Whether the node holds any value. */
    public boolean exists() {
        return value != null;
    }

    /** Whether the node has children. */
    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    /** Returns the children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((k, v) -> children.add(new DataSnapshot(ref.child((String) k), v)));
        }
        return children;
    }

    /** Returns the node's key. */
    public String getKey() {
        return ref.getKey();
    }

    /** Returns the node's reference. */
    public DatabaseReference getRef() {
        return ref;
    }

    /** Converts the node to {@code cls} through Gson; null for a missing node. */
    public <T> T getValue(Class<T> cls) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(toJson(value), cls);
    }

    private static JsonElement toJson(Object node) {
        if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            boolean array = true;
            for (int i = 0; i < map.size() && array; i++) {
                array = map.containsKey(String.valueOf(i));
            }
            if (array) {
                JsonArray json = new JsonArray();
                for (int i = 0; i < map.size(); i++) {
                    json.add(toJson(map.get(String.valueOf(i))));
                }
                return json;
            }
            JsonObject json = new JsonObject();
            map.forEach((k, v) -> json.add((String) k, toJson(v)));
            return json;
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        if (node instanceof Number) {
            return new JsonPrimitive((Number) node);
        }
        return new JsonPrimitive(String.valueOf(node));
    }
}
