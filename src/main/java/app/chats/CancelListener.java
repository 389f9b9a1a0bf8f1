/*
 * Click listener whose onClick only dismisses the dialog it was given, so pressing cancel leaves
 * the account and its data untouched.
 */
package app.chats;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the account deletion dialog.
 */
public class CancelListener implements View.OnClickListener {
    public final ProfileDeleteFragment fragment;
    public final AlertDialog dialog;

    public CancelListener(ProfileDeleteFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
