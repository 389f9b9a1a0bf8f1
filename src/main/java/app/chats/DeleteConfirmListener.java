/*
 * Handles the confirm button of the delete-account dialog by checking the typed email and password
 * against the values held by the owning ProfileDeleteFragment. On a match it closes the dialog and
 * starts the data wipe through loadUserChats; otherwise it shows a message and leaves the dialog
 * open.
 */
package app.chats;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.chats.main.core.utils.Notifier;

import com.melvivia.voice.videocalls.R;

public class DeleteConfirmListener implements View.OnClickListener {
    public final ProfileDeleteFragment owner;
    public final TextView emailField;
    public final TextView passwordField;
    public final AlertDialog dialog;

    public DeleteConfirmListener(ProfileDeleteFragment fragment, TextView emailView, TextView passwordView, AlertDialog dialog) {
        owner = fragment;
        emailField = emailView;
        passwordField = passwordView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int labelRes;
        Notifier notifier;
        Activity activity;

        // Both inputs are trimmed, so surrounding spaces neither count as content nor cause a
        // mismatch.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            notifier = owner.notifier;
            activity = owner.activity;
            labelRes = R.string.strAllFieldsRequired;
        } else if (email.equalsIgnoreCase(owner.email) && password.equals(owner.password)) {
            dialog.dismiss();
            owner.loadUserChats();
            // Returning here skips the message line, which only the two failure branches reach.
            return;
        } else {
            notifier = owner.notifier;
            activity = owner.activity;
            labelRes = R.string.strInvalidEmailPassword;
        }
        // labelRes is either "all fields required" or "invalid email or password", depending on
        // which branch ran.
        notifier.showMessage(activity.getString(labelRes));
    }
}
