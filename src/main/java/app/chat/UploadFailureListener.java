package app.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import c.e.b.c.n.e_2;

import app.chat.util.AppUtils;

import com.melvivia.voice.videocalls.GroupsMessagesActivity;

public class UploadFailureListener implements e_2 {

    public final GroupsMessagesActivity activity;

    public final ProgressDialog progressDialog;

    public UploadFailureListener(GroupsMessagesActivity messagesActivity, ProgressDialog progressDialog) {
        this.activity = messagesActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(Exception exception) {
        AppUtils.logError(exception);
        // 1 is LENGTH_LONG.
        Toast.makeText(this.activity.context, exception.getMessage(), 1).show();
        // The dialog is dismissed only after the error is logged and shown.
        this.progressDialog.dismiss();
    }
}
