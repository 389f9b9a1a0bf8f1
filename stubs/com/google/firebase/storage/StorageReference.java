// Stand-in for the Firebase Storage client: files kept in a local folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

/** A path in the storage, backed by one local file. */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** Returns the reference at a "/"-separated path below this one. */
    public StorageReference child(String name) {
        StringBuilder joined = new StringBuilder();
        for (String part : (path + "/" + name).split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(joined.toString());
    }

    /** Starts copying the content at {@code uri} here. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    /** Returns the file: Uri of the stored file; fails when none is stored. */
    public Task<Uri> getDownloadUrl() {
        try {
            File file = file();
            return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                    : Tasks.forException(new Exception("Object does not exist at location: " + path));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /** Deletes the stored file; fails when none is stored. */
    public Task<Void> delete() {
        try {
            return file().delete() ? Tasks.forResult(null)
                    : Tasks.forException(new Exception("Object does not exist at location: " + path));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /** Returns the local file of this reference. */
    File file() {
        return new File(FirebaseStorage.root(), path);
    }
}
