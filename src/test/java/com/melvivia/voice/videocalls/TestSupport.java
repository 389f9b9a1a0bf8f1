package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        registrations().clear();
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    /** The database's attached listeners. */
    public static List<?> registrations() {
        try {
            Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
            registrations.setAccessible(true);
            return (List<?>) registrations.get(FirebaseDatabase.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen that {@code from} opened last, as Android would, after checking that it is cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return started;
    }

    /** Closes a screen as Android would, then checks that none of its database listeners stay. */
    public static void close(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        assertEquals(0, registrations().size());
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
