/*
 * Shows a profile read from the Users node chosen in onCreateView and lets the signed-in user edit
 * it. onCreateView starts a native banner ad load, wires the edit actions and subscribes to the
 * user node, and every update refreshes the name, about and gender labels plus the avatar and
 * background images. Tapping the avatar runs the crop activity through pickImage; onActivityResult
 * then uploads the cropped file under Uploads and hands completion to separate listener classes.
 * The about dialog writes only the about field, and the native ad is destroyed on pause, stop and
 * destroy, with its references cleared together with the view.
 */
package app.chats;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import app.chats.main.core.models.ChatUser;
import app.chats.main.core.utils.AppUtils;

import app.chat.TaskResultContinuation;
import app.chat.UploadFailureListener;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.auth.FirebaseUser;
import com.theartofdev.edmodo.cropper.CropImage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeAdLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.melvivia.voice.videocalls.R;
import com.melvivia.voice.videocalls.UsernameActivity2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyProfileFragment extends BaseFragment {

    /**
     * about, gender and avatarUrl mirror the latest database snapshot; showAboutDialog pre-fills
     * its text box from about.
     */
    public String about = "", gender = "", avatarUrl, userId = "";
    public ImageView backgroundView;
    public CircleImageView avatarView;

    public DatabaseReference userRef;
    public FirebaseUser currentUser;

    /**
     * URI of the most recent successful crop, set in onActivityResult.
     */
    public Uri imageUri;

    public FirebaseStorage storage;
    /**
     * Storage folder "Uploads"; each avatar file becomes a child of it named by upload time and
     * extension.
     */
    public StorageReference uploadsRef;

    /**
     * Kept so onActivityResult can refuse a new upload while this one is still in progress.
     */
    public UploadTask uploadTask;
    /**
     * Loaded in onCreateView; populateNativeAd fills nativeAdView inside adContainer from the ad
     * it is given.
     */
    public NativeBannerAd bannerAd;
    public NativeAdLayout adContainer;
    public LinearLayout nativeAdView;

    @Override
    public void onDestroy() {

        // The lifecycle calls onDestroyView before this method, and that clears bannerAd, so this
        // branch runs only while the reference is still set.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, and dropping these references keeps the fields from
        // holding the old view hierarchy; populateNativeAd looks adContainer up again from
        // getView.
        adContainer = null;
        bannerAd = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Destroys the ad on every pause. Loading happens only in onCreateView, so the ad is not
        // reloaded when the fragment resumes without recreating its view.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Runs after onPause, which has already destroyed this ad whenever the field was set.
        super.onStop();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profileme, container, false);

        // NativeAdListener is built with this fragment; the load is asynchronous and reports to
        // that listener.
        bannerAd = new NativeBannerAd(getActivity(),getString(R.string.NativeProfileFragment));
        NativeAdListener nativeAdListener = new NativeAdListener(this);
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

        // imgLogo and avatarView below look up the same view id, so each snapshot later loads the
        // user's avatar into this same view.
        CircleImageView imgLogo = rootView.findViewById(R.id.imgAvatar);
        Picasso.get().load("https://cdn.example/wp-content/uploads/2020/11/totock.png").into(imgLogo);

        ImageButton backButton = rootView.findViewById(R.id.lyt_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        LinearLayout lytBio = rootView.findViewById(R.id.bio);
        lytBio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutDialog();
            }
        });

        LinearLayout lytGender = rootView.findViewById(R.id.gender);
        lytGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gender dialog gets the signed-in user's uid rather than userId, even when
                // another user's node is displayed.
                AppUtils.showGenderDialog(activity, currentUser.getUid(), "");
            }
        });

        LinearLayout lytUsername = rootView.findViewById(R.id.nickname);
        lytUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setName = new Intent(getActivity(), UsernameActivity2.class);
                startActivity(setName);

            }
        });


        avatarView = rootView.findViewById(R.id.imgAvatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchImagePicker(MyProfileFragment.this);
            }
        });

        storage = FirebaseStorage.getInstance();
        uploadsRef = storage.getReference("Uploads");
        backgroundView = rootView.findViewById(R.id.imgRelativeBlue);
        TextView usernameView = rootView.findViewById(R.id.txtUsername);
        TextView aboutView = rootView.findViewById(R.id.txtAbout);
        TextView genderView = rootView.findViewById(R.id.txtGender);
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        String recipientId =getActivity().getIntent().getStringExtra("userId");
        // A non-empty "userId" extra on the host activity's intent picks the node to display;
        // otherwise the signed-in user's uid is used.
        userId = AppUtils.isEmpty(recipientId) ? currentUser.getUid() : recipientId;

        userId.equalsIgnoreCase(currentUser.getUid());

        userRef = FirebaseDatabase.getInstance().getReference("Users").child(userId);

        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // When AppUtils.isEmpty reports about or gender empty, a string resource is shown
                // instead. The avatar URL feeds both the round avatar and the background image.
                if (dataSnapshot.exists()) {
                    ChatUser user = dataSnapshot.getValue(ChatUser.class);
                    usernameView.setText(user.username);
                    gender = user.gender;
                    about = user.about;
                    avatarUrl = user.imageURL;
                    aboutView.setText(AppUtils.isEmpty(about) ? activity.getString(R.string.strAboutStatus) : about);
                    genderView.setText(AppUtils.isEmpty(gender) ? activity.getString(R.string.strUnspecified) : gender);
                    AppUtils.loadAvatar(user.imageURL, avatarView);
                    AppUtils.loadBackgroundImage(getContext(), avatarUrl, backgroundView);

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        // Registered under the key "user" through the base class's listeners helper.
        listeners.listen("user", userRef, listener);

        return rootView;

    }

    /**
     * Static entry point used by the avatar click handler; it only forwards to the instance
     * method.
     */
    public static void launchImagePicker(final MyProfileFragment fragment) {
        fragment.pickImage();
    }

    /**
     * Starts cropping with the cropper's request code, which onActivityResult checks.
     */
    public final void pickImage() {

        CropImageView.CropShape shape;

        CropImage.ActivityBuilder imageBuilder = CropImage.activity();
        imageBuilder.setGuidelines(CropImageView.Guidelines.ON);
        // Guidelines are always drawn, and the crop frame keeps a fixed aspect ratio.
        imageBuilder.setFixAspectRatio(true);

        // The shape depends only on the OS level: API 28 (P) and above crop a rectangle, so an API
        // 30 device gets a rectangle and an API 26 device an oval.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            shape = CropImageView.CropShape.RECTANGLE;

        } else {
            shape = CropImageView.CropShape.OVAL;
        }

        imageBuilder.setCropShape(shape);
        Intent intent = imageBuilder.getIntent(getContext());
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    public void showAboutDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getResources().getText(R.string.strEnterAbout));

        LayoutInflater layoutInflater = getLayoutInflater();
        final CardView dialogWidget = (CardView)layoutInflater.inflate(R.layout.dialog_description, null);
        // The RTL flag is read from a private preferences file named after the package plus a
        // fixed suffix; a missing "onOffRTL" key reads as false, giving left-to-right.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName() + "BytesBeeChatV1", Context.MODE_PRIVATE);
        boolean isRTL = sharedPreferences.getBoolean("onOffRTL", false);
        if (isRTL) {
            dialogWidget.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            dialogWidget.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        final AppCompatButton btnCancel = dialogWidget.findViewById(R.id.btnCancel);
        final AppCompatButton btnPositive = dialogWidget.findViewById(R.id.btnDone);
        dialogBuilder.setView(dialogWidget);
        final EditText about = dialogWidget.findViewById(R.id.txtAbout);
        // Pre-filled with the about text from the last snapshot, or the initial empty string if
        // none has arrived yet.
        about.setText(this.about);
        final AlertDialog dialog = dialogBuilder.create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Validates, then writes. The input is trimmed first, so "  hi  " is saved as "hi", and
        // whitespace-only input trims to "" before the emptiness check.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    String newAbout = about.getText().toString().trim();
                    if (AppUtils.isEmpty(newAbout)) {
                        notifier.showMessage(getString(R.string.msgErrorEnterDesc));
                        Toast.makeText(getContext(), getString(R.string.msgErrorEnterDesc), Toast.LENGTH_LONG).show();
                        // Keep the dialog open so the user can enter a description
                        return;
                    } else {
                        try {
                            // Writes to the signed-in user's node, never to a different userId
                            // shown on this screen.
                            DatabaseReference ref = FirebaseDatabase.getInstance()
                                    .getReference("Users")
                                    .child(currentUser.getUid());

                            HashMap<String, Object> data = new HashMap<>();
                            data.put("about", newAbout);

                            // updateChildren writes only the listed child and leaves the node's
                            // other fields untouched. The write is asynchronous and nothing waits
                            // on it, so the dialog closes whether or not it succeeds.
                            ref.updateChildren(data);

                        }
                        catch (Exception e) {
                            // Only exceptions thrown synchronously while building or issuing the
                            // write reach this catch.
                            AppUtils.logException(e);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                // Reached after any write attempt, including one that threw, but not after the
                // empty-input return.
                dialog.dismiss();
            }
        });
        // The transparent window background lets the CardView's own shape show. With both cancel
        // flags off, only the two buttons close the dialog.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Builds the ad's UI from its metadata inside native_banner_ad_container of the current view,
     * so it must run while getView() is non-null. The ad is passed in rather than read from
     * bannerAd.
     */
    public final void populateNativeAd(NativeBannerAd ad) {
        // Unregister last ad
        ad.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = getView().findViewById(R.id.native_banner_ad_container);
        // The ad layout is inflated with attachToRoot false, so its layout params come from
        // adContainer, and is then added explicitly.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_banner, adContainer, false);
        adContainer.addView(nativeAdView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        // removeAllViews clears whatever the inflated layout put in the choices container before
        // the options view is inserted first.
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), ad, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);


        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action react to clicks; the icon view is passed as the
        // ad's icon.
        ad.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same request code as in pickImage.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Parsed before resultCode is checked because both the success and the error branch
            // read it.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                imageUri = result.getUri();

                // A second crop while an upload is still running is rejected with a message;
                // imageUri already holds the new crop, but nothing is uploaded.
                if (uploadTask != null && uploadTask.isInProgress()) {
                    Toast.makeText(getContext(), activity.getString(R.string.msgUploadInProgress), Toast.LENGTH_LONG).show();
                } else {
                    // The user cannot dismiss it; it is passed to both the completion and the
                    // failure listener objects.
                    final ProgressDialog progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage(getString(R.string.msg_image_upload));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    if (imageUri != null) {
                        // The name is the upload time in milliseconds plus whatever
                        // AppUtils.getFileExtension returns, so time 1500 with extension jpg gives
                        // Uploads/1500.jpg.
                        StorageReference ref =
                                uploadsRef.child(System.currentTimeMillis()
                                        + "." + AppUtils.getFileExtension(getContext(), imageUri));
                        uploadTask = ref.putFile(imageUri);
                        // continueWithTask runs this continuation after putFile finishes and
                        // chains the task it returns. The complete and failure listeners attach to
                        // that chained task, not to the raw upload.
                        TaskResultContinuation progressListener = new TaskResultContinuation(this, ref);

                        uploadTask.continueWithTask(progressListener)
                                .addOnCompleteListener(new AvatarUploadListener(this, progressDialog))
                                .addOnFailureListener(new UploadFailureListener(this, progressDialog));
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "No Image selected!", Toast.LENGTH_LONG).show();
                    }
                }


            } else if (resultCode == 204) {
                // Any other resultCode, including a cancel, is ignored; this branch shows the
                // cropper's error message through notifier.
                Exception error = result.getError();
                notifier.showMessage(error.getMessage());
            }
        }
    }

}
