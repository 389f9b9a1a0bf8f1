package com.melvivia.voice.videocalls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What every test starts from: an empty database, the signed-in account "me" (or the given uid),
 * Picasso started as the app's provider would start it, and helpers to seed and read the database.
 */
public final class TestSupport {
    private static boolean picassoStarted;

    private TestSupport() {
    }

    public static void reset() {
        reset("me");
    }

    public static void reset(String uid) {
        System.setProperty("auth.uid", uid);
        if (!picassoStarted) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            picassoStarted = true;
        }
        // The database is one per process: drop the listeners of earlier tests' screens.
        try {
            Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
            registrations.setAccessible(true);
            ((List<?>) registrations.get(FirebaseDatabase.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    /** Runs what waits on the main looper (database deliveries, task listeners). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a JSON value at a path. */
    public static void seed(String path, String json) {
        FirebaseDatabase.getInstance().getReference(path).setValue(new Gson().fromJson(json, Object.class));
        idle();
    }

    /** The value at a path as plain maps, lists, strings, numbers and booleans; null when absent. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> read(String path) {
        AtomicReference<Map<String, Object>> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue(Map.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get();
    }
}
