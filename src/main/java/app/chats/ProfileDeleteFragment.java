package app.chats;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import b.v.v;

import c.e.b.c.n.d_2;
import c.e.e.l.f_2;
import c.e.e.l.r;
import c.e.e.o.a_2;
import c.e.e.o.b_2;
import c.e.e.o.i_2;
import c.e.e.o.m_2;
import c.e.e.o.q;
import c.e.e.o.u.p0;

import app.chats.main.core.models.ChatAdView;
import app.chats.main.core.models.ChatUser;
import app.chats.main.core.models.GroupModel;
import app.chats.main.core.utils.AppUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.melvivia.voice.videocalls.LoginEmail;
import com.melvivia.voice.videocalls.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileDeleteFragment extends BaseFragment implements View.OnClickListener {
    public r user;
    public TextView deleteButton;
    public String userId, email = "", password = "";
    public List<String> chatIds = new ArrayList<>(), tokenIds = new ArrayList<>(), otherIds = new ArrayList<>(), groupIds = new ArrayList<>();

    public static void loadChats(ProfileDeleteFragment profileDeleteFragment) {
        for (int index = 0; index < profileDeleteFragment.chatIds.size(); index++) {
            String chatId = profileDeleteFragment.chatIds.get(index);
            m_2 chatRef = i_2.c().a("Chats_v2").e(chatId);
            DeleteChatListener listener = new DeleteChatListener(profileDeleteFragment);
            chatRef.a(new p0(chatRef.a, listener, chatRef.b()));
        }
    }

    // re-authenticates with the stored credentials, then deletes the account
    public void deleteAccount() {
        r firebaseUser = FirebaseAuth.getInstance().a();
        if (firebaseUser != null) {
            String email = this.email;
            String password = this.password;
            v.b(email);
            v.b(password);
            f_2 authCredential = new f_2(email, password, (String) null, (String) null, false);
            v.a((Object) authCredential);
            FirebaseAuth.getInstance(firebaseUser.K()).a(firebaseUser, authCredential).a((d_2<Void>) task ->
                    FirebaseAuth.getInstance(firebaseUser.K()).a(firebaseUser).a((d_2<Void>) deleteTask -> {
                        if (deleteTask.e()) {
                            try {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                } catch (Exception e) {
                                    AppUtils.logException(e);
                                }
                                Toast.makeText(o(), "Account deleted successfully", Toast.LENGTH_SHORT).show();
                                notifier.openActivity(LoginEmail.class);
                                i_2.c().a("Users").c().b(firebaseUser.H()).a(new DeleteUserListener(this));
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }
                        } else {
                            AppUtils.logException(deleteTask.a());
                        }
                    }));
        }
    }

    public final void loadUserChats() {
        try {
            if (progressDialog == null) progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        chatIds.clear();
        tokenIds.clear();
        otherIds.clear();
        groupIds.clear();
        i_2.c().a("Chats_v2").e(userId).a(new q() {
            @Override
            public void a(a_2 dataSnapshot) {
                try {
                    if (dataSnapshot.a()) {
                        for (a_2 next : dataSnapshot.b()) {
                            chatIds.add(next.c());
                            next.b.g();
                        }
                        loadChats(ProfileDeleteFragment.this);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void a(b_2 databaseError) {
            }
        });
        i_2.c().a("Groups").c("admin").b(userId).a(new GroupsListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDeleteAccount) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            CardView cardView = (CardView) activity.getLayoutInflater().inflate(R.layout.dialog_deleted, (ViewGroup) null);
            Context context = s();
            if (context.getSharedPreferences(context.getPackageName() + "BytesBeeChatV1", 0).getBoolean("onOffRTL", false)) {
                cardView.setLayoutDirection(1);
            } else {
                cardView.setLayoutDirection(0);
            }
            builder.setView(cardView);
            TextView txtEmail = cardView.findViewById(R.id.txtEmail);
            TextView txtPassword = cardView.findViewById(R.id.txtPassword);
            Button btnSignup = cardView.findViewById(R.id.btnSignUp);
            Button btnCancel = cardView.findViewById(R.id.btnCancel);
            AlertDialog dialog = builder.create();
            btnCancel.setOnClickListener(new CancelListener(this, dialog));
            btnSignup.setOnClickListener(new DeleteConfirmListener(this, txtEmail, txtPassword, dialog));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profiledelete, container, false);
        deleteButton = view.findViewById(R.id.btnDeleteAccount);
        user = FirebaseAuth.getInstance().a();
        userId = user.H();
        String userId2 = o().getIntent().getStringExtra("userId");
        if (AppUtils.isEmpty(userId2)) {
            userId2 = user.H();
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        m_2 userRef = i_2.c().a("Users").e(userId2);
        q userListener = new q() {
            @Override
            public void a(a_2 dataSnapshot) {
                if (dataSnapshot.d()) {
                    ChatUser chatUser = c.e.e.o.u.w0.p.a_2.a(dataSnapshot.a.c_4.getValue(), ChatUser.class);
                    email = chatUser.email;
                    password = chatUser.password;
                }
            }

            @Override
            public void a(b_2 databaseError) {
            }
        };
        userRef.a(new p0(userRef.a, userListener, userRef.b()));
        return view;
    }

    public static void deleteTokens(ProfileDeleteFragment profileDeleteFragment) {
        profileDeleteFragment.deleteUserTokens();
    }

    public static void cleanUp(ProfileDeleteFragment profileDeleteFragment) {
        profileDeleteFragment.removeFromGroups();
    }

    public final void removeFromGroups() {
        i_2.c().a("MembersGroups").e(userId + "/groupsIn").a(new q() {
            @Override
            public void a(a_2 dataSnapshot) {
                try {
                    if (dataSnapshot.a()) {
                        for (a_2 next : dataSnapshot.b()) {
                            groupIds.add(next.c());
                            next.b.g();
                        }
                    }
                } catch (Exception ignored) {
                }
                try {
                    for (int index = 0; index < groupIds.size(); index++) {
                        String groupId = groupIds.get(index);
                        i_2.c().a("GroupsMessages").e(groupId).a(new q() {
                            @Override
                            public void a(a_2 dataSnapshot) {
                                try {
                                    if (dataSnapshot.a()) {
                                        for (a_2 next : dataSnapshot.b()) {
                                            if (c.e.e.o.u.w0.p.a_2.a(next.a.c_4.getValue(), ChatAdView.class).senderId
                                                    .equalsIgnoreCase(userId)) {
                                                next.b.g();
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void a(b_2 databaseError) {

                            }
                        });
                        m_2 groupRef = i_2.c().a("Groups").e(groupId);
                        q membersListener = new q() {
                            @Override
                            public void a(a_2 dataSnapshot) {
                                try {
                                    if (dataSnapshot.a()) {
                                        List<String> members = c.e.e.o.u.w0.p.a_2.a(dataSnapshot.a.c_4.getValue(),
                                                GroupModel.class).members;
                                        members.remove(userId);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("members", members);
                                        dataSnapshot.b.a(map);
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void a(b_2 databaseError) {

                            }
                        };
                        groupRef.a(new p0(groupRef.a, membersListener, groupRef.b()));
                    }
                } catch (Exception ignored) {
                }
                deleteTokens(ProfileDeleteFragment.this);
            }

            @Override
            public void a(b_2 databaseError) {
            }
        });
    }

    public final void deleteUserTokens() {
        i_2.c().a("Tokens").c().b(user.H()).a(new q() {
            @Override
            public void a(a_2 dataSnapshot) {
                try {
                    if (dataSnapshot.a()) {
                        for (a_2 next : dataSnapshot.b()) {
                            next.b.g();
                        }
                    }
                } catch (Exception ignored) {
                }
                i_2.c().a("Others").c().b(user.H()).a(new q() {
                    @Override
                    public void a(a_2 dataSnapshot) {
                        try {
                            if (dataSnapshot.a()) {
                                for (a_2 next : dataSnapshot.b()) {
                                    next.b.g();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        deleteAccount();
                    }

                    @Override
                    public void a(b_2 databaseError) {
                    }
                });
            }

            @Override
            public void a(b_2 databaseError) {
            }
        });
    }
}
