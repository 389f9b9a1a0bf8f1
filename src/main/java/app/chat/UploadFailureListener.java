/*
 * Failure handler for an upload that logs the exception, shows its message in a long toast and
 * then closes the progress dialog it was given.
 */
package app.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

import app.chats.main.core.utils.AppUtils;

public class UploadFailureListener implements OnFailureListener {

    public final Object activity;

    public final ProgressDialog progressDialog;

    public UploadFailureListener(Object caller, ProgressDialog progressDialog) {
        this.activity = caller;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFailure(Exception exception) {
        AppUtils.logException(exception);
        // The toast takes its context from the dialog, so showing it needs only the dialog.
        Toast.makeText(this.progressDialog.getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
        this.progressDialog.dismiss();
    }
}
