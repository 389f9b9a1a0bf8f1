/*
 * Shows a profile header above a menu of settings and share actions. onCreateView builds
 * everything in one pass. It attaches a banner ad and picks which user to show: an intent extra if
 * present, otherwise the signed-in user. It subscribes to that user's database node to fill in the
 * name, email and avatar, and wires every click handler. The invite row opens a bottom sheet whose
 * rows send share text to fixed app packages and show an alert when no app handles the intent,
 * while the other rows open settings activities; bannerAd is the only resource released in
 * onDestroy.
 */
package app.chats;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chats.main.core.models.ChatUser;
import app.chats.main.core.utils.AppUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import com.facebook.ads.AdSize;
import com.google.firebase.auth.FirebaseAuth;
import com.melvivia.voice.videocalls.Account;
import com.melvivia.voice.videocalls.ChatsSettings;
import com.melvivia.voice.videocalls.HelpChats;
import com.melvivia.voice.videocalls.Languages;
import com.melvivia.voice.videocalls.Myprofile;
import com.melvivia.voice.videocalls.Notifications;
import com.melvivia.voice.videocalls.PrivacySettings;
import com.melvivia.voice.videocalls.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment extends BaseFragment{

    /**
     * email is overwritten on each database update with the user's stored email; userId holds the
     * node key chosen in onCreateView.
     */
    public String  email = "", userId = "";
    public FirebaseStorage storage;
    public DatabaseReference userRef;
    public FirebaseUser currentUser;
    public CircleImageView avatarView;
    /**
     * Created anew in each onCreateView call and destroyed in onDestroy; kept as a field so both
     * methods reach the same instance.
     */
    public com.facebook.ads.AdView bannerAd;


    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView ever ran, when no ad had
        // been created.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_me, container, false);


        // The fragment instance can outlive its view and run onCreateView again, so an ad left
        // over from the earlier view is destroyed before the field is replaced.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // The placement id comes from a string resource, and the size is the library's fixed
        // 50-high banner.
        bannerAd = new com.facebook.ads.AdView(getActivity(), getString(R.string.BannerMeFragment), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = rootView.findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        avatarView = rootView.findViewById(R.id.imgAvatar);
        TextView usernameView = rootView.findViewById(R.id.txtUsername);
        TextView emailView = rootView.findViewById(R.id.txtEmail);
        storage = FirebaseStorage.getInstance();
        // Precondition: a user must be signed in whenever no userId extra is passed, since the
        // fallback below reads this user's uid.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        currentUser.getUid();

        String recipientId =getActivity().getIntent().getStringExtra("userId");
        // A non-empty "userId" extra on the host activity's intent wins, otherwise the signed-in
        // user is shown; for example extra "u42" reads Users/u42, while no extra reads Users/<own
        // uid>.
        userId = AppUtils.isEmpty(recipientId) ? currentUser.getUid() : recipientId;

        userRef = FirebaseDatabase.getInstance().getReference("Users").child(userId);

        // Once attached, Firebase calls onDataChange with the node's current contents and again
        // after every change, so the header follows edits made elsewhere.
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A missing node leaves the views as inflated; getValue maps the snapshot's fields
                // onto ChatUser.
                if (dataSnapshot.exists()) {
                    ChatUser user = dataSnapshot.getValue(ChatUser.class);
                    usernameView.setText(user.username);
                    email = user.email;
                    emailView.setText(email);
                    AppUtils.loadAvatar(user.imageURL, avatarView);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        // Registration goes through the base class's listeners helper under the key "user" rather
        // than directly on userRef.
        listeners.listen("user", userRef, listener);



        LinearLayout invite = rootView.findViewById(R.id.invite);
        // Each tap builds a fresh bottom sheet, and the row handlers below close over this dialog
        // instance so they can dismiss it.
        invite.setOnClickListener(view -> {
            com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(getActivity(), R.style.SheetDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.bottom_share);
            LinearLayout cancel = dialog.findViewById(R.id.cancel);
            // The rows are looked up after show; findViewById on the dialog works because
            // setContentView has already run.
            dialog.show();

            ImageView image1 = dialog.findViewById(R.id.image1);
            // Picasso loads the three icons asynchronously, so the sheet appears first and the
            // images fill in as they download.
            Picasso.get().load("https://cdn.example/wp-content/uploads/2020/09/messenger.png").into(image1);

            ImageView image2 = dialog.findViewById(R.id.image2);
            Picasso.get().load("https://cdn.example/wp-content/uploads/2020/09/insta.png").into(image2);

            ImageView image3 = dialog.findViewById(R.id.image3);
            Picasso.get().load("https://cdn.example/wp-content/uploads/2020/09/whats.png").into(image3);

            LinearLayout messenger = dialog.findViewById(R.id.messenger);
            // Tries two app packages in turn: if the first is not installed, startActivity throws
            // ActivityNotFoundException and the intent is rebuilt for the second package. The
            // alert appears only when that second attempt also fails.
            messenger.setOnClickListener(w -> {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
                sharingIntent.setType("text/plain");
                sharingIntent.setPackage("com.facebook.orca");
                try {
                    startActivity(sharingIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
                    sharingIntent.setType("text/plain");
                    sharingIntent.setPackage("com.facebook.mlite");
                    try {
                        startActivity(sharingIntent);
                    } catch (android.content.ActivityNotFoundException exc) {

                        // The alert cannot be closed by back or an outside touch; its single
                        // button cancels it, and the share sheet underneath is dismissed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.failed2));
                        builder.setPositiveButton(getString(R.string.okthanks), (dialog1, id) -> dialog1.cancel());
                        AlertDialog alert = builder.create();
                        alert.show();
                        dialog.dismiss();
                    }
                }
            });

            LinearLayout insta = dialog.findViewById(R.id.insta);
            insta.setOnClickListener(w -> {
                // Shares an image resource addressed by an android.resource URI together with the
                // share text; the last setType call decides the type, so the intent goes out as
                // image/png.
                Uri uri = Uri.parse("android.resource://com.instogs.totok.chats/drawable/logo");
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
                share.setPackage("com.instagram.android");
                // On success the sheet stays open; it is dismissed only in the failure path.
                try {
                    startActivity(share );
                } catch (android.content.ActivityNotFoundException ex) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.failed6));
                    builder.setPositiveButton(getString(R.string.okthanks), (dialog1, id) -> dialog1.cancel());
                    AlertDialog alert = builder.create();
                    alert.show();
                    dialog.dismiss();

                }
            });

            LinearLayout whats = dialog.findViewById(R.id.whatsshare);
            whats.setOnClickListener(w -> {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent, which leads to an alert with
                // its own message resource.
                sharingIntent.setPackage("com.whatsapp");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));

                try {
                    startActivity(sharingIntent);
                } catch (android.content.ActivityNotFoundException ex) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setCancelable(false);
                builder.setMessage(getString(R.string.failed3));
                builder.setPositiveButton(getString(R.string.okthanks), (dialog1, id) -> dialog1.cancel());
                AlertDialog alert = builder.create();
                alert.show();
                dialog.dismiss();

                }
            });

            LinearLayout more = dialog.findViewById(R.id.more);
            more.setOnClickListener(w -> {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
                // The chooser lets the system list every app that accepts text/plain, so this row
                // has no ActivityNotFoundException branch, and the sheet is dismissed right after.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                dialog.dismiss();
            });

           // Closes the sheet without sending anything.
           cancel.setOnClickListener(w -> {
               dialog.dismiss();
           });

        });



        // Each settings row starts its activity with an explicit intent and no extras, so the
        // target cannot tell which user this fragment was showing.
        LinearLayout goprofile = rootView.findViewById(R.id.goprofile);
        goprofile.setOnClickListener(v ->{
            startActivity(new Intent(getActivity(), Myprofile.class));                });

        LinearLayout goaccount = rootView.findViewById(R.id.goaccount);
        goaccount.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), Account.class));
        });

        LinearLayout lang = rootView.findViewById(R.id.lang);
        lang.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), Languages.class));
        });

        LinearLayout help = rootView.findViewById(R.id.help);
        help.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), HelpChats.class));
        });

        LinearLayout privacy = rootView.findViewById(R.id.privacy);
        privacy.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), PrivacySettings.class));
        });

        LinearLayout chats = rootView.findViewById(R.id.chats);
        chats.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ChatsSettings.class));
        });

        LinearLayout notifications = rootView.findViewById(R.id.notifications);
        notifications.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), Notifications.class));
        });


        return rootView;
    }

}
