package app.chats;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import c.e.b.c.n.d_2;
import c.e.b.c.n.i_2;

import com.melvivia.voice.videocalls.R;

import java.util.HashMap;

/**
 * Handles a finished task yielding a Uri; when task.e() holds, its string is written as imageURL
 * under Users, keyed by currentUser.H().
 */
public class AvatarUploadListener implements d_2<Uri> {
    public final ProgressDialog progressDialog;
    public final MyProfileFragment fragment;

    public AvatarUploadListener(MyProfileFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(@NonNull i_2<Uri> task) {
        if (task.e()) {
            String croppedImageUrl = task.b().toString();
            fragment.userRef = c.e.e.o.i_2.c().a("Users").e(fragment.currentUser.H());
            HashMap<String, Object> noteMap = new HashMap<>();
            noteMap.put("imageURL", croppedImageUrl);
            fragment.userRef.a(noteMap);
        } else {
            Toast.makeText(fragment.s(), fragment.getString(R.string.msgFailedToUplod), Toast.LENGTH_LONG).show();
        }
        // Runs on both branches, so the progress dialog never stays open.
        progressDialog.dismiss();
    }
}
