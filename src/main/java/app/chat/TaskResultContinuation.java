package app.chat;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;

public class TaskResultContinuation implements Continuation {
    public final StorageReference source;

    // Hands on the source's result once the task has succeeded; rethrows the task's failure otherwise.
    @Override
    public Object then(Task task) throws Exception {
        // On failure the task's own exception reaches the caller, and the source is never read.
        if (task.isSuccessful()) {
            return source.getDownloadUrl();
        } else {
            throw task.getException();
        }
    }

    /**
     * Only the source is kept; the activity argument is dropped.
     */
    public TaskResultContinuation(Object caller, StorageReference source) {
        this.source = source;
    }
}
