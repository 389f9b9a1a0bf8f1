package app.chat;

import c.e.b.c.n.b_2;
import c.e.b.c.n.i_2;
import c.e.e.c0.j_2;

import com.melvivia.voice.videocalls.MessageActivity;

public class TaskResultContinuation implements b_2 {
    public final j_2 source;

    // Hands on the source's result once the task has succeeded; rethrows the task's failure otherwise.
    @Override
    public Object a(i_2 task) throws Exception {
        // On failure the task's own exception reaches the caller, and the source is never read.
        if (task.e()) {
            return source.b();
        } else {
            throw task.a();
        }
    }

    /**
     * Only the source is kept; the activity argument is dropped.
     */
    public TaskResultContinuation(MessageActivity messageActivity, j_2 source) {
        this.source = source;
    }
}
