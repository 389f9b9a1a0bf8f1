// Stand-in for the Firebase Storage client: files kept in a local folder.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Executor;

/** An upload whose copy runs on the main looper; a Task delegating to an internal source. */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();

    UploadTask(StorageReference ref, Uri uri) {
        // The whole copy is posted to the main looper and runs there in one step, reading all the
        // content into memory and writing it to a local file, unlike Firebase, which sends the
        // bytes to the cloud in the background and reports progress and allows pause and cancel.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                byte[] data;
                try (InputStream in = FirebaseStorage.app().getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new FileNotFoundException(String.valueOf(uri));
                    }
                    data = in.readAllBytes();
                }
                File file = ref.file();
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), data);
                source.setResult(new TaskSnapshot(ref));
            } catch (Exception e) {
                source.setException(e);
            }
        });
    }

    /** Whether the copy has not finished yet. */
    public boolean isInProgress() {
        return !source.getTask().isComplete();
    }

    @Override
    public boolean isComplete() {
        return source.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return source.getTask().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        // This stays false here because the source only ever gets a result or an exception,
        // whereas a Firebase upload can be canceled.
        return source.getTask().isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return source.getTask().getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X {
        return source.getTask().getResult(type);
    }

    @Override
    public Exception getException() {
        return source.getTask().getException();
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) {
        return source.getTask().addOnSuccessListener(l);
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> l) {
        return source.getTask().addOnSuccessListener(executor, l);
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> l) {
        return source.getTask().addOnSuccessListener(activity, l);
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener l) {
        return source.getTask().addOnFailureListener(l);
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Executor executor, OnFailureListener l) {
        return source.getTask().addOnFailureListener(executor, l);
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Activity activity, OnFailureListener l) {
        return source.getTask().addOnFailureListener(activity, l);
    }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> l) {
        return source.getTask().addOnCompleteListener(l);
    }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(Executor executor, OnCompleteListener<TaskSnapshot> l) {
        return source.getTask().addOnCompleteListener(executor, l);
    }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(Activity activity, OnCompleteListener<TaskSnapshot> l) {
        return source.getTask().addOnCompleteListener(activity, l);
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return source.getTask().continueWithTask(continuation);
    }

    @Override
    public <R> Task<R> continueWithTask(Executor executor, Continuation<TaskSnapshot, Task<R>> continuation) {
        return source.getTask().continueWithTask(executor, continuation);
    }

    /** The state of a finished upload. */
    public static class TaskSnapshot {
        private final StorageReference ref;

        TaskSnapshot(StorageReference ref) {
            this.ref = ref;
        }

        /** Returns the reference the file was uploaded to. */
        public StorageReference getStorage() {
            return ref;
        }
    }
}
