/*
 * Shows a profile: the user named by the activity's "userId" extra, or the signed-in user when
 * that extra is empty. A listener registered under the key "profile" fills the name, email, about,
 * gender, avatar and background from that user's Users record and refreshes them on every change.
 * The chat button appears only for someone else's profile and opens MessageActivity with that id;
 * tapping the avatar opens the latest photo URL.
 */
package app.chats;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.chats.main.core.utils.AppUtils;
import app.chats.main.core.models.ChatUser;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.melvivia.voice.videocalls.MessageActivity;
import com.melvivia.voice.videocalls.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends BaseFragment {
    public ImageView backgroundView;
    public FirebaseUser currentUser;
    public DatabaseReference profileRef;
    /**
     * photoUrl stays null until the first snapshot arrives.
     */
    public String about = "", photoUrl, gender = "";
    public CircleImageView avatarView;
    /**
     * Id of the profile being shown, which may differ from the signed-in user.
     */
    public String userId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_new, container, false);

        final FloatingActionButton fabChat = view.findViewById(R.id.fabChat);
        avatarView = view.findViewById(R.id.imgAvatar);
        backgroundView = view.findViewById(R.id.imgRelativeBlue);
        final TextView txtUsername = view.findViewById(R.id.txtUsername);
        final TextView txtEmail = view.findViewById(R.id.txtEmail);
        final TextView txtAbout = view.findViewById(R.id.txtAbout);
        final TextView txtGender = view.findViewById(R.id.txtGender);

        this.currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // An empty extra falls back to the signed-in uid, so profileId is never empty past this
        // point.
        String profileId = getActivity().getIntent().getStringExtra("userId");
        if (AppUtils.isEmpty(profileId)) {
            profileId = this.currentUser.getUid();
        }
        this.userId = profileId;

        // Ids are compared ignoring case; on your own profile the chat button is hidden because
        // there is no one to message.
        if (profileId.equalsIgnoreCase(this.currentUser.getUid())) {
            fabChat.hide();
        } else {
            fabChat.show();
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoUrl is read when the avatar is tapped, so the tap uses whatever the last
                // snapshot stored.
                notifier.openImage(v, photoUrl, "");
            }
        });

        this.profileRef = FirebaseDatabase.getInstance().getReference("Users").child(this.userId);
        ValueEventListener profileListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the record does not exist, the views keep whatever they already show.
                if (dataSnapshot.exists()) {

                    ChatUser user = dataSnapshot.getValue(ChatUser.class);

                    txtUsername.setText(user.username);
                    txtEmail.setText(user.email);

                    gender = user.gender;
                    about = user.about;
                    photoUrl = user.imageURL;

                    // Empty about or gender values show a placeholder string instead, e.g. an
                    // empty gender displays the "unspecified" text.
                    txtAbout.setText(AppUtils.isEmpty(about) ? activity.getString(R.string.strAboutStatus) : about);
                    txtGender.setText(AppUtils.isEmpty(gender) ? activity.getString(R.string.strUnspecified) : gender);

                    AppUtils.loadAvatar(photoUrl, avatarView);
                    // The avatar and the background are both loaded from the same photo URL.
                    AppUtils.loadBackgroundImage(getContext(), photoUrl, backgroundView);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        listeners.listen("profile", this.profileRef, profileListener);

        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MessageActivity.class);
                // Passes the shown profile's id, not the signed-in user's, so the chat opens with
                // that person.
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
