// Stand-in for the Firebase Realtime Database client: an in-memory tree per process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** The database: one tree of nested sorted maps shared by the whole process, with its listeners. */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    static final Gson GSON = new Gson();
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private long lastMillis;
    private int counter;

    private FirebaseDatabase() {
    }

    /** Returns the one database of this process. */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Returns a reference to the root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** Returns a reference to the node at a "/"-separated path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /** Writes each path's value (null removes it), then notifies the listeners that may see a change. */
    void write(Map<List<String>, Object> values) {
        Map<List<String>, Object> trees = new LinkedHashMap<>();
        values.forEach((path, value) -> trees.put(path, toTree(value)));
        synchronized (this) {
            Object before = copy(root);
            trees.forEach(this::put);
            if (root.equals(before)) {
                return; // a write that changes nothing notifies no one, as with the real client
            }
            for (Registration r : new ArrayList<>(registrations)) {
                if (!r.once && trees.keySet().stream().anyMatch(p -> related(r.query.path, p))) {
                    deliver(r);
                }
            }
        }
    }

    /** Registers a listener and posts its first snapshot. */
    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        registrations.add(r);
        deliver(r);
    }

    /** Drops every registration of a listener, including deliveries still waiting on the looper. */
    synchronized void unlisten(ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener) {
                r.active = false;
                it.remove();
            }
        }
    }

    /** Returns a deep copy of the node at a path, or null when it does not exist. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Returns a new unique key; keys sort as strings in creation order. */
    synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastMillis);
        counter = now == lastMillis ? counter + 1 : 0;
        lastMillis = now;
        return "-" + pad(Long.toString(now, 36), 9) + pad(Integer.toString(counter, 36), 4);
    }

    private void deliver(Registration r) {
        DataSnapshot snapshot = r.query.snapshot();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!r.active) {
                    return;
                }
                if (r.once) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
            r.listener.onDataChange(snapshot);
        });
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof TreeMap)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            parents.add(node);
            node = (TreeMap<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value);
        }
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            node = parents.get(i);
            node.remove(path.get(i));
        }
    }

    /** Splits a "/"-separated path into its keys. */
    static List<String> split(String path) {
        return path == null ? new ArrayList<>()
                : Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    /** Returns the node at a path below a node, or null. */
    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Converts a written value (map, primitive or POJO) to a tree node; null when empty. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            TreeMap<String, Object> map = new TreeMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), fromJson(e.getValue())));
            map.values().removeIf(v -> v == null);
            return map.isEmpty() ? null : map;
        }
        if (json.isJsonArray()) {
            TreeMap<String, Object> map = new TreeMap<>();
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (!json.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            BigDecimal number = p.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        return p.getAsString();
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        ((Map<?, ?>) node).forEach((k, v) -> map.put((String) k, copy(v)));
        return map.isEmpty() ? null : map;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static String pad(String s, int width) {
        return "0".repeat(Math.max(0, width - s.length())) + s;
    }

    /** A listener attached to a query. */
    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean active = true;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
