/*
 * Completion callback of the task that yields the uploaded image's URL. On success it sends the
 * URL's string as an IMAGE message through MessageActivity.sendMessage, and on failure it shows a
 * long toast.
 */
package app.chat;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.melvivia.voice.videocalls.MessageActivity;
import com.melvivia.voice.videocalls.R;

/**
 * Sends the uploaded image's URL as an IMAGE message of the 1:1 chat, or reports the failed upload.
 */
public class UploadResultListener implements OnCompleteListener<Uri> {
    public final MessageActivity activity;
    public final ProgressDialog progressDialog;

    public UploadResultListener(MessageActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onComplete(Task<Uri> task) {
        if (task.isSuccessful()) {
            MessageActivity.sendMessage(activity, "IMAGE", task.getResult().toString());
        } else {
            Toast.makeText(activity, activity.getString(R.string.msgFailedToUplod), Toast.LENGTH_LONG).show();
        }
        // Runs after both branches, so the dialog closes whether or not the upload succeeded.
        progressDialog.dismiss();
    }
}
