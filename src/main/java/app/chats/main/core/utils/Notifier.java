/*
 * Gives an activity, or a fragment through its activity, one place to show toasts and dialogs and
 * to start screens. Each method builds its Intent or dialog on the activity passed in at
 * construction, so that activity must still be alive when a method runs. showGroupInfo is the only
 * asynchronous method: it reads the Users node once and shows its dialog from the callback.
 */
package app.chats.main.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.chats.main.core.models.ChatUser;
import app.chats.main.core.models.GroupModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.melvivia.voice.videocalls.GroupsMessagesActivity;
import com.melvivia.voice.videocalls.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages, dialogs and screens that an activity or fragment opens.
 */
public class Notifier {
    /**
     * This is the Context for every toast, dialog and Intent here, and it is public so that
     * callers can reach the host activity.
     */
    public final Activity activity;

    public Notifier(Activity activity) {
        this.activity = activity;
    }

    public void showMessage(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    public void openActivity(Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /** Shows the image at url, full width, under the given title. */
    public void openImage(View view, String url, String title) {
        // Adjusting the view bounds keeps the image's aspect ratio when the dialog stretches it to
        // full width.
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        AppUtils.loadImage(url, imageView);
        new AlertDialog.Builder(activity).setTitle(title).setView(imageView).show();
    }

    public void openUserProfile(String userId) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /** Opens the chat of group, with the extras that GroupsMessagesActivity reads. */
    public void openGroupChat(GroupModel group) {
        Intent intent = new Intent(activity, GroupsMessagesActivity.class);
        // The id travels under its own key next to the serialized group; GroupsAddActivity reads
        // and returns a group under the same "groupObject" key.
        intent.putExtra("groupId", group.id);
        intent.putExtra("groupObject", group);
        activity.startActivity(intent);
    }

    /** A dialog with the group's name and the names of its members. */
    public void showGroupInfo(final GroupModel group) {
        // This reads all of Users once, not each member in turn, and filters locally; no listener
        // stays attached after the callback.
        AppUtils.getUsersRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<String> names = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    ChatUser user = child.getValue(ChatUser.class);
                    // Membership is tested by user key, so a member who is missing from Users is
                    // left out of the list, and the names follow the snapshot's order rather than
                    // the order of group.members.
                    if (group.members.contains(child.getKey())) {
                        names.add(user.username);
                    }
                }
                // Names are joined by newlines, so [Ann, Bob] becomes "Ann\nBob"; a group with no
                // matching members shows an empty message.
                new AlertDialog.Builder(activity).setTitle(group.name)
                        .setMessage(String.join("\n", names)).show();
            }

            // A cancelled read shows no dialog and no message.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
