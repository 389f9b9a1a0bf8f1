/*
 * Builds a discover screen with three tappable rows: one opens a contacts-invite activity, one
 * opens a news activity, and one opens a bottom sheet of share targets. Most share targets send
 * the app's share text through an ACTION_SEND intent pinned to one package and show a
 * non-cancelable alert when nothing can handle it. The remaining entries copy the text to the
 * clipboard or open the system chooser. In parallel, onCreateView starts loading a native ad from
 * the com.facebook.ads library and hands a DiscoverAdListener this fragment, and showNativeAd
 * renders an ad into the layout's ad container. The nativeAd and nativeAdLayout fields are shared
 * between these steps and the lifecycle callbacks that destroy or clear them.
 */
package app.chats;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.melvivia.voice.videocalls.InviteContacts;
import com.melvivia.voice.videocalls.NewsLoad;
import com.melvivia.voice.videocalls.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment {

    /**
     * Created anew in every onCreateView and dropped in onDestroyView; the lifecycle callbacks
     * below destroy it only while it is non-null.
     */
    public NativeAd nativeAd;
    /**
     * Assigned only inside showNativeAd, so it stays null until an ad has been rendered.
     */
    public NativeAdLayout nativeAdLayout;

    /**
     * Destroys the native ad if one exists; nativeAd is null before onCreateView runs and after
     * onDestroyView clears it.
     */
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }


    /**
     * Only drops the references without destroying the ad, so an ad is destroyed only in
     * onDestroy, onPause or onStop, and only while this field still holds it.
     */
    @Override
    public void onDestroyView() {
        nativeAdLayout = null;
        nativeAd = null;
        super.onDestroyView();
    }

    /**
     * Renders an ad into the fragment's layout. getView() must already return the inflated view,
     * so this can run only after onCreateView has returned. The parameter shadows the field, and
     * every call below uses the ad that was passed in.
     */
    public final void showNativeAd(NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Setup the Native Ad Container
        nativeAdLayout = getView().findViewById(R.id.native_ad_container);

        // Inflate the Ad View.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // attachToRoot is false, so inflate returns the ad row itself, which is added to the
        // container on the next line; each call adds one more row.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the ad choices view.
        LinearLayout adChoicesContainer = getView().findViewById(R.id.ad_choices_container);
        // The options view is bound to this ad and its layout, and the container is emptied first
        // so that repeated calls leave a single options view at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action; its text is still set on the next line.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button react to taps; the media and icon views are
        // passed separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_discover, container, false);

        // The placement id comes from a string resource, and a new NativeAd object is built each
        // time the view is created.
        nativeAd = new NativeAd(getActivity(), getString(R.string.Bannerdiscoverfragment));

        // The listener is built with this fragment; loadAd works asynchronously, so its callbacks
        // arrive only after onCreateView has returned.
        DiscoverAdListener nativeAdListener = new DiscoverAdListener(this);



        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build());


        LinearLayout contactsRow = view.findViewById(R.id.gocontacts);

        contactsRow.setOnClickListener(VD -> {


            // An explicit intent built from getActivity() opens the invite screen; the news row
            // below follows the same pattern.
            Intent tp = new Intent(getActivity(), InviteContacts.class);
            startActivity(tp);

        });


        LinearLayout newsRow = view.findViewById(R.id.loadnews);

        newsRow.setOnClickListener(vd -> {
            Intent tp = new Intent(getActivity(), NewsLoad.class);
            startActivity(tp);

        });


        LinearLayout discoverRow = view.findViewById(R.id.godiscover);


        // A new bottom sheet is built on every tap, so the handlers set below bind to that sheet's
        // own views.
        discoverRow.setOnClickListener(vd -> {

            BottomSheetDialog shareSheet = new BottomSheetDialog(getActivity(), R.style.SheetDialog);
            // A window feature has to be requested before setContentView, which is why this line
            // comes first.
            shareSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            shareSheet.setContentView(R.layout.bottom_share2);


            LinearLayout canceling = shareSheet.findViewById(R.id.cancel);

            // The sheet is shown before its views are looked up; findViewById still works because
            // the content view is already set.
            shareSheet.show();

            ImageView pic1 = shareSheet.findViewById(R.id.image1);
            String imageUrl = "https://media.example/wp-content/uploads/2020/09/messenger.png";
            // Picasso loads each icon asynchronously from a fixed remote address, so the sheet can
            // appear with empty images until the downloads finish.
            Picasso.get().load(imageUrl).into(pic1);

            ImageView pic2 = shareSheet.findViewById(R.id.image2);
            String imageUrl2 = "https://media.example/wp-content/uploads/2020/09/insta.png";
            Picasso.get().load(imageUrl2).into(pic2);

            ImageView pic3 = shareSheet.findViewById(R.id.image3);
            String imageUrl3 = "https://media.example/wp-content/uploads/2020/09/whats.png";
            Picasso.get().load(imageUrl3).into(pic3);

            ImageView pic4 = shareSheet.findViewById(R.id.image4);
            String imageUrl4 = "https://media.example/wp-content/uploads/2020/09/twett.png";
            Picasso.get().load(imageUrl4).into(pic4);

            ImageView pic5 = shareSheet.findViewById(R.id.image5);
            String imageUrl5 = "https://media.example/wp-content/uploads/2020/09/snap.png";
            Picasso.get().load(imageUrl5).into(pic5);

            ImageView pic6 = shareSheet.findViewById(R.id.image6);
            String imageUrl6 = "https://media.example/wp-content/uploads/2020/09/sky.png";
            Picasso.get().load(imageUrl6).into(pic6);



            LinearLayout linearLayoutfb = shareSheet.findViewById(R.id.faceshare);
            // Tries one pinned package first and a second one if that throws; the alert is shown
            // only when both throw ActivityNotFoundException.
            linearLayoutfb.setOnClickListener(v -> {
                {


                    Intent messengerIntent = new Intent();
                    messengerIntent.setAction(Intent.ACTION_SEND);
                    messengerIntent.putExtra(Intent.EXTRA_TEXT,  getString(R.string.share));

                    messengerIntent.setType("text/plain");
                    // Restricting the intent to one package skips the chooser, so when that
                    // package is absent, startActivity throws instead of asking the user.
                    messengerIntent.setPackage("com.facebook.orca");
                    try {
                        startActivity(messengerIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        // Fall back to Messenger Lite
                        Intent liteIntent = new Intent();
                        liteIntent.setAction(Intent.ACTION_SEND);
                        liteIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));

                        liteIntent.setType("text/plain");
                        liteIntent.setPackage("com.facebook.mlite");
                        try {
                            startActivity(liteIntent);
                        } catch (android.content.ActivityNotFoundException ex1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setMessage(getString(R.string.failed2));
                            // The only button cancels the dialog; setCancelable(false) above means
                            // the back key or an outside tap cannot close it.
                            builder.setPositiveButton(getString(R.string.okthanks), (dialog, id) -> dialog.cancel());
                            AlertDialog alert11 = builder.create();
                            alert11.show();
                        }

                    }
                }
            });


            LinearLayout linearLayoutis = shareSheet.findViewById(R.id.instashare);
            linearLayoutis.setOnClickListener(vee -> {

                // EXTRA_STREAM carries an android.resource Uri that names a drawable, sent
                // together with the share text.
                Uri mediaPath = Uri.parse("android.resource://chats.example/drawable/logo");
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // This second setType replaces the text/plain set just before it, so the intent is
                // sent with type image/png.
                sendIntent.setType("image/png");
                sendIntent.putExtra(Intent.EXTRA_STREAM, mediaPath);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
                sendIntent.setPackage("com.instagram.android");
                try {
                    startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException ex) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.failed6));
                    builder.setPositiveButton(getString(R.string.okthanks), (dialog, id) -> dialog.cancel());
                    AlertDialog alert11 = builder.create();
                    alert11.show();

                }
            });


            LinearLayout lwats = shareSheet.findViewById(R.id.whatsshare);
            // Sends text only to one pinned package and shows an alert with a message specific to
            // this target when no activity matches.
            lwats.setOnClickListener(v -> {
                {


                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");

                    waIntent.setPackage("com.whatsapp");

                    waIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));

                    try {
                        startActivity(waIntent);
                    } catch (android.content.ActivityNotFoundException ex) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.failed3));
                        builder.setPositiveButton(getString(R.string.okthanks), (dialog, id) -> dialog.cancel());
                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }

                }
            });


            LinearLayout ltwitter = shareSheet.findViewById(R.id.twettshare);
            ltwitter.setOnClickListener(vw -> {
                // A different drawable is attached here; as in the image share above, the later
                // setType("image/png") overrides text/plain.
                Uri mediaPath = Uri.parse("android.resource://chats.example/drawable/logotok");
                Intent twittIntent = new Intent();
                twittIntent.setAction(Intent.ACTION_SEND);
                twittIntent.putExtra(Intent.EXTRA_TEXT,  getString(R.string.share));

                twittIntent.setType("text/plain");
                twittIntent.putExtra(Intent.EXTRA_STREAM, mediaPath);
                twittIntent.setType("image/png");
                twittIntent.setPackage("com.twitter.android");
                try {
                    startActivity(twittIntent);
                } catch (android.content.ActivityNotFoundException ex) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.failed1));
                    builder.setPositiveButton(getString(R.string.okthanks), (dialog, id) -> dialog.cancel());
                    AlertDialog alert11 = builder.create();
                    alert11.show();

                }
            });

            LinearLayout snapchat = shareSheet.findViewById(R.id.snapshare);
            // Sends text only to one pinned package, with an alert specific to this target on
            // ActivityNotFoundException.
            snapchat.setOnClickListener(vs -> {


                Intent snapIntent = new Intent(Intent.ACTION_SEND);
                snapIntent.setType("text/plain");

                snapIntent.setPackage("com.snapchat.android");


                snapIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));

                try {
                    startActivity(snapIntent);
                } catch (android.content.ActivityNotFoundException ex) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.failed4));
                    builder.setPositiveButton(getString(R.string.okthanks), (dialog, id) -> dialog.cancel());
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }

            });


            LinearLayout sky = shareSheet.findViewById(R.id.skypeshare);
            // Sends text only to one pinned package, with an alert specific to this target on
            // ActivityNotFoundException.
            sky.setOnClickListener(v22 -> {

                Intent skypeIntent = new Intent(Intent.ACTION_SEND);
                skypeIntent.setType("text/plain");

                skypeIntent.setPackage("com.skype.raider");

                skypeIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));

                try {
                    startActivity(skypeIntent);
                } catch (android.content.ActivityNotFoundException ex) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.failed5));
                    builder.setPositiveButton(getString(R.string.okthanks), (dialog, id) -> dialog.cancel());
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }

            });


            LinearLayout copyLink = shareSheet.findViewById(R.id.copy);

            copyLink.setOnClickListener(view1 -> {

                ClipboardManager clipboard = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is empty, and only the share text itself goes to the clipboard.
                ClipData clip = ClipData.newPlainText("", getString(R.string.share));
                clipboard.setPrimaryClip(clip);
                // The toast uses the application context, so it does not depend on this fragment's
                // view.
                Toast.makeText(getActivity().getApplicationContext(), "Url Copied, share it with friends", Toast.LENGTH_LONG).show();
            });

            LinearLayout shareMore = shareSheet.findViewById(R.id.more);

            // No package is set and the intent is wrapped in a chooser, so every app handling
            // text/plain can be picked and no ActivityNotFoundException handler is needed.
            shareMore.setOnClickListener(vm -> {


                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));

                    Intent shareIntent = Intent.createChooser(sendIntent, "Share ToTok via");
                    startActivity(shareIntent);


            });

            // Cancel only dismisses the sheet; the share handlers that launch an activity leave
            // the sheet open behind it.
            canceling.setOnClickListener(v -> shareSheet.dismiss());
        });

        return view;
    }

    /**
     * Same guarded destroy as onDestroy(); nativeAd is not cleared afterwards.
     */
    @Override
    public void onPause() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The destroy here is guarded and runs after super.onStop(), the reverse of the order in
        // onPause; the field is not cleared here either.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
