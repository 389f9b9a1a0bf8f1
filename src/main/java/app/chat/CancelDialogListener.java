/*
 * Dialog click handler that cancels the clicked dialog for any button, ignoring which one was
 * pressed.
 */
package app.chat;

import android.content.DialogInterface;

import com.melvivia.voice.videocalls.Report;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(Report report) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
