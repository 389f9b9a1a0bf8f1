package app.chats.main.core.utils;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The lasting database listeners of one screen, one under each name. Attaching another under a
 * name first removes the one before it; clear() removes them all when the screen or its view goes.
 */
public class DatabaseListeners {
    private final Map<String, Query> queries = new HashMap<>();
    private final Map<String, ValueEventListener> listeners = new HashMap<>();

    public void listen(String name, Query query, ValueEventListener listener) {
        remove(name);
        queries.put(name, query);
        listeners.put(name, listener);
        query.addValueEventListener(listener);
    }

    private void remove(String name) {
        ValueEventListener listener = listeners.remove(name);
        if (listener != null) {
            queries.remove(name).removeEventListener(listener);
        }
    }

    public void clear() {
        for (String name : new ArrayList<>(listeners.keySet())) {
            remove(name);
        }
    }
}
