/*
 * Base of the chat screens. onCreate points activity and context at this screen and builds its
 * Notifier, and onDestroy clears the kept database listeners. showProgress and hideProgress share
 * one progress dialog that is built on first use and cannot be cancelled. currentUser and
 * databaseRef are not set in this class. Subclasses must call super.onCreate before they use
 * notifier.
 */
package app.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chats.main.core.utils.DatabaseListeners;
import app.chats.main.core.utils.Notifier;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.melvivia.voice.videocalls.R;

/**
 * What the chat screens share: the signed-in user, a database reference, a Notifier and a
 * progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    public FirebaseUser currentUser;
    public DatabaseReference databaseRef;
    public Notifier notifier;
    public ProgressDialog progressDialog;
    /** The database listeners that the screen keeps; they go with it. */
    public final DatabaseListeners listeners = new DatabaseListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        notifier = new Notifier(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() is called only here, so any listener added to this set stays until the screen is
        // destroyed.
        listeners.clear();
    }

    public void showProgress() {
        // The dialog is built on the first call and reused after that, so later calls only show it
        // again with the same message and non-cancelable setting.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // The dialog is null when showProgress was never called, so hiding before showing does
        // nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
