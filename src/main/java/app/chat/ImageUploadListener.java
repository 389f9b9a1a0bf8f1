/*
 * Completion handler for the task that yields an uploaded image's URL, tying a
 * GroupsMessagesActivity to the progress dialog shown during the upload. It reads the activity's
 * groupId and context only when the task finishes.
 */
package app.chat;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.chats.main.core.utils.AppUtils;

import com.melvivia.voice.videocalls.GroupsMessagesActivity;
import com.melvivia.voice.videocalls.R;

public class ImageUploadListener implements OnCompleteListener<Uri> {

    public final GroupsMessagesActivity activity;

    public final ProgressDialog progressDialog;

    public ImageUploadListener(GroupsMessagesActivity messagesActivity, ProgressDialog progressDialog) {
        this.activity = messagesActivity;
        this.progressDialog = progressDialog;
    }

    // Sends the uploaded image's URL as a group message, or reports the failed upload.
    @Override
    public void onComplete(Task<Uri> task) {
        if (task.isSuccessful()) {
            String url = task.getResult().toString();
            // With an empty group id the URL is dropped without sending anything, while the dialog
            // is still dismissed below.
            if (!AppUtils.isEmpty(this.activity.groupId)) {
                GroupsMessagesActivity.sendMessage(this.activity, "IMAGE", url);
            }
        } else {
            Toast.makeText(this.activity.context, this.activity.getString(R.string.msgFailedToUplod), Toast.LENGTH_LONG).show();
        }
        // Reached on both branches, so the dialog closes whether the upload worked or not.
        this.progressDialog.dismiss();
    }
}
