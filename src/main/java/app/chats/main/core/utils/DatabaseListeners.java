package app.chats.main.core.utils;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The lasting database listeners of one screen, one under each name. Attaching another under a
 * name first removes the one before it; clear() removes them all when the screen or its view goes.
 */
public class DatabaseListeners {
    private final Map<String, Runnable> removals = new HashMap<>();

    public void listen(String name, Query query, ValueEventListener listener) {
        Runnable before = removals.put(name, () -> query.removeEventListener(listener));
        if (before != null) {
            before.run();
        }
        query.addValueEventListener(listener);
    }

    public void clear() {
        for (Runnable removal : removals.values()) {
            removal.run();
        }
        removals.clear();
    }
}
