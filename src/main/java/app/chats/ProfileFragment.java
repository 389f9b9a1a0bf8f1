package app.chats;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.e.e.l.r;
import c.e.e.o.a_2;
import c.e.e.o.b_2;
import c.e.e.o.f_2;
import c.e.e.o.i_2;
import c.e.e.o.m_2;
import c.e.e.o.q;
import c.e.e.o.u.p0;

import app.chats.main.core.utils.AppUtils;
import app.chats.main.core.models.ChatUser;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.melvivia.voice.videocalls.MessageActivity;
import com.melvivia.voice.videocalls.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends BaseFragment {
    public ImageView backgroundView;
    public r currentUser;
    public f_2 profileRef;
    public String about = "", photoUrl, gender = "";
    public CircleImageView avatarView;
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

        this.currentUser = FirebaseAuth.getInstance().a();

        String userId2 = o().getIntent().getStringExtra("userId");
        if (AppUtils.isEmpty(userId2)) {
            userId2 = this.currentUser.H();
        }
        this.userId = userId2;

        if (userId2.equalsIgnoreCase(this.currentUser.H())) {
            fabChat.b();
        } else {
            fabChat.e();
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifier.openImage(v, photoUrl, "");
            }
        });

        this.profileRef = i_2.c().a("Users").e(this.userId);
        m_2 profileQuery = this.profileRef;
        q profileListener = new q() {
            @Override
            public void a(a_2 dataSnapshot) {
                if (dataSnapshot.d()) {

                    ChatUser user = c.e.e.o.u.w0.p.a_2.a(dataSnapshot.a.c_4.getValue(), ChatUser.class);

                    txtUsername.setText(user.username);
                    txtEmail.setText(user.email);

                    gender = user.gender;
                    about = user.about;
                    photoUrl = user.photoUrl;

                    txtAbout.setText(AppUtils.isEmpty(about) ? activity.getString(R.string.strAboutStatus) : about);
                    txtGender.setText(AppUtils.isEmpty(gender) ? activity.getString(R.string.strUnspecified) : gender);

                    s();
                    AppUtils.loadAvatar(photoUrl, avatarView);
                    AppUtils.loadBackground(s(), photoUrl, backgroundView);

                }
            }

            @Override
            public void a(b_2 databaseError) {

            }
        };
        profileQuery.a(new p0(profileQuery.a, profileListener, profileQuery.b()));

        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
