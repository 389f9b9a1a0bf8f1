/*
 * Records the Uri produced by a finished task as the current user's imageURL in the Realtime
 * Database, or shows a failure toast, and closes the shared progress dialog in either case.
 */
package app.chats;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import com.melvivia.voice.videocalls.R;

import java.util.HashMap;

/**
 * Handles a finished task yielding a Uri; when task.isSuccessful() holds, its string is written as
 * imageURL under Users, keyed by currentUser.getUid().
 */
public class AvatarUploadListener implements OnCompleteListener<Uri> {
    public final ProgressDialog progressDialog;
    public final MyProfileFragment fragment;

    public AvatarUploadListener(MyProfileFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onComplete(@NonNull Task<Uri> task) {
        if (task.isSuccessful()) {
            String croppedImageUrl = task.getResult().toString();
            // Also overwrites fragment.userRef, so after a successful task the fragment's
            // reference points at this user's node; fragment.currentUser is dereferenced here and
            // must be non-null.
            fragment.userRef = FirebaseDatabase.getInstance().getReference("Users").child(fragment.currentUser.getUid());
            HashMap<String, Object> userMap = new HashMap<>();
            userMap.put("imageURL", croppedImageUrl);
            // updateChildren changes only the imageURL key and leaves the user's other children as
            // they are.
            fragment.userRef.updateChildren(userMap);
        } else {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.msgFailedToUplod), Toast.LENGTH_LONG).show();
        }
        // Runs after both branches, so the dialog closes whether the task succeeded or failed.
        progressDialog.dismiss();
    }
}
