// Stand-in for the Firebase Storage client: files kept in a local folder.
package com.google.firebase.storage;

import android.app.Application;
import android.net.Uri;

import java.io.File;

/** The storage service: files under {@code <app files dir>/storage}. */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    /** Returns the one storage of this process. */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Returns the root reference. */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Returns the reference at a "/"-separated path. */
    public StorageReference getReference(String path) {
        return getReference().child(path);
    }

    /** Maps a url given by getDownloadUrl back to its reference. */
    public StorageReference getReferenceFromUrl(String url) {
        String file = Uri.parse(url).getPath();
        String base = root().getAbsolutePath() + "/";
        if (file == null || !file.startsWith(base)) {
            throw new IllegalArgumentException("Not a stored file: " + url);
        }
        return getReference(file.substring(base.length()));
    }

    /** Returns the running application. */
    static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the folder holding the stored files. */
    static File root() {
        return new File(app().getFilesDir(), "storage");
    }
}
