/*
 * Shows the signed-in user's chat list, along with a native banner ad, promo rows, an invite
 * dialog and a share sheet. onCreateView builds the UI, starts the ad load and listens to the
 * user's node under Chats_v2. Each update of that node rebuilds chatIds and clears lastMessages,
 * then registers a last-message query per chat through AdChatLoadListener. The filter menu item
 * runs loadFilteredChats, which listens to the users reference and keeps, in chatIds order, active
 * users that pass filterByStatus and then filterByGender, before binding a ChatAdapter that shares
 * lastMessages. A stored firstStart flag decides whether the team row appears, and its context
 * menu can clear that flag.
 */
package app.chats;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatsBottomSheet;
import app.chats.main.core.adapters.ChatAdapter;
import app.chats.main.core.models.ChatAdView;
import app.chats.main.core.models.ChatUser;
import app.chats.main.core.utils.AppUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melvivia.voice.videocalls.InviteContacts;
import com.melvivia.voice.videocalls.R;
import com.melvivia.voice.videocalls.Search;
import com.melvivia.voice.videocalls.TeamChat;
import com.melvivia.voice.videocalls.TeamOfficial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * users, recyclerView, adapter, listeners and notifier are used but not declared here, so they are
 * inherited from BaseFragment.
 */
public class ChatsFragment extends BaseFragment {

    /**
     * Shown in place of recyclerView whenever there is nothing to list.
     */
    public TextView emptyView;
    /**
     * Set in onCreateView from FirebaseAuth; getCurrentUser() must be non-null by then, or
     * building the view throws.
     */
    public String userId;
    /**
     * Keys of the children under Chats_v2/<userId>, refilled on every update of that node;
     * loadFilteredChats walks this list, so its order becomes the order of the chat list.
     */
    public ArrayList<String> chatIds;

    /**
     * Created and loaded in onCreateView, destroyed in onPause, onStop and onDestroy, and set to
     * null in onDestroyView.
     */
    public NativeBannerAd bannerAd;
    public NativeAdLayout adContainer;

    /**
     * The same map instance is assigned to each new ChatAdapter, so the adapter reads whatever
     * entries are present in it. It is cleared whenever the chats node changes.
     */
    public Map<String, ChatAdView> lastMessages = new HashMap<>();

    @Override
    public void onDestroy() {
        // The null check is required because onDestroyView, which runs before onDestroy, sets
        // bannerAd to null.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the view-tied ad objects with the view; the next onCreateView creates and loads a
        // fresh ad.
        adContainer = null;
        bannerAd = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The ad is released on every pause, and onResume does not create a new one; only a new
        // onCreateView does.
        if (bannerAd != null) {
            bannerAd.destroy();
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

        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * Rebuilds the visible list from the users node. users is replaced with a new list here and
     * cleared again on every data change, so repeated updates do not stack duplicates. A new
     * ChatAdapter is bound each time, or the empty view is shown when no user survives the
     * filters.
     */
    public final void loadFilteredChats() {
        users = new ArrayList<>();

        Query query = AppUtils.getUsersRef();
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                users.clear();

                // Outer loop over chat ids, inner loop over every user child, so the cost is chats
                // times users. For example, 3 chats and 200 users means up to 600 getValue calls.
                // The inner break happens only for an active match, so an inactive match keeps
                // scanning the remaining children.
                if (dataSnapshot.exists()) {
                    try {
                        for (String id : chatIds) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                ChatUser user = snapshot.getValue(ChatUser.class);

                                // Ids are compared ignoring case. A null user or null id throws
                                // here, which ends both loops and falls through to the catch
                                // below.
                                if (user.id.equalsIgnoreCase(id)) {
                                    if (user.active) {
                                        // filterByStatus does not add anything itself; a user
                                        // lands in users only when filterByGender also accepts
                                        // them.
                                        filterByStatus(user);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // show whatever was collected before the failure
                    }
                }

                // The adapter is rebuilt rather than updated, and it receives the shared
                // lastMessages map, so cached last messages stay attached after every refilter.
                if (users.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    adapter = new ChatAdapter(getContext(), users, true);
                    adapter.lastMessages = lastMessages;
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                //no implementation
            }
        };
        listeners.listen("users", query, listener);
    }

    /**
     * Fills the native_banner_ad_container in the current view with a newly inflated
     * native_ad_banner layout for the given ad. getView() must be non-null, so this can only run
     * while the fragment's view exists.
     */
    public final void bindBannerAd(NativeBannerAd ad) {
        // Unregister last ad
        ad.unregisterView();

        adContainer = getView().findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_banner, adContainer, false);
        adContainer.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The choices container is emptied before the AdOptionsView is inserted at index 0, so it
        // ends up holding only this one icon.
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), ad, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the text around it does not
        // shift when there is no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are registered as clickable; the social
        // context and sponsored label are not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Compares the status to the localized strOnline and strOffline strings, ignoring case, and
     * checks the matching AppUtils flag. A status that matches neither string is dropped, and a
     * null status throws into loadFilteredChats' catch. For example, with showOnline true and
     * showOffline false, an offline user never reaches filterByGender.
     */
    public final void filterByStatus(ChatUser user) {
        if (user.status.equalsIgnoreCase(getString(R.string.strOnline))) {
            if (AppUtils.showOnline) {
                filterByGender(user);
            }
        } else if (user.status.equalsIgnoreCase(getString(R.string.strOffline))) {
            if (AppUtils.showOffline) {
                filterByGender(user);
            }
        }
    }

    /**
     * Empty gender is checked against showNoGender, and genders matching strMale or strFemale are
     * checked against showMale or showFemale. Any other gender value is never added, whatever the
     * flags. If anything inside the checks throws, the catch adds the user without filtering. For
     * example, gender "Male" with showMale false is skipped, while an exception from getString
     * adds the user anyway.
     */
    public final void filterByGender(ChatUser user) {
        try {
            if (AppUtils.isEmpty(user.gender)) {
                if (AppUtils.showNoGender) {
                    users.add(user);
                }
            } else if (user.gender.equalsIgnoreCase(getString(R.string.strMale))) {
                if (AppUtils.showMale) {
                    users.add(user);
                }
            } else if (user.gender.equalsIgnoreCase(getString(R.string.strFemale))) {
                if (AppUtils.showFemale) {
                    users.add(user);
                }
            }
        } catch (Exception ex) {
            users.add(user);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        // Needed for onCreateOptionsMenu to be called. The ad is then created with a unit id from
        // resources and loaded with an AdLoadListener that receives this fragment.
        setHasOptionsMenu(true);

        // Instantiate an NativeBannerAd object.
        bannerAd = new NativeBannerAd(getActivity(), getString(R.string.Bannerchatsfragment));
        // Load an ad
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(new AdLoadListener(this)).build());

        // Picasso loads these remote images asynchronously; each view stays empty until its
        // download completes, or stays empty if it fails.
        final ImageView image1 = view.findViewById(R.id.image1);
        Picasso.get().load("https://media.example/wp-content/uploads/2020/11/totock.png")
                .into(image1);

        final ImageView image2 = view.findViewById(R.id.image2);
        Picasso.get().load("https://media.example/wp-content/uploads/2020/11/totoklite.png")
                .into(image2);

        final ImageView image41 = view.findViewById(R.id.image44);
        Picasso.get().load("https://media.example/wp-content/uploads/2020/12/toklite.png")
                .into(image41);

        // Team chat row. Registering it for a context menu lets a long press open delete_chat,
        // which onContextItemSelected handles.
        final LinearLayout layout= view.findViewById(R.id.lyt_parent);

        layout.setOnCreateContextMenuListener(this);

        // firstStart is read only once, here. Its default of true means the team row shows until
        // the delete context item stores false.
        SharedPreferences settings = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean firstStart = settings.getBoolean("firstStart", true);


        final LinearLayout marketRow = view.findViewById(R.id.lyt_parent3);
        // Opens a store listing for another package through the market URI scheme.
        marketRow.setOnClickListener(v -> {
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.freecalls.lite"));
            startActivity(viewIntent);
        });

        final LinearLayout team= view.findViewById(R.id.lyt_parent2);
        // Opens TeamOfficial.
        team.setOnClickListener(v -> {
            Intent viewIntent =  new Intent( getActivity(), TeamOfficial.class );
            startActivity(viewIntent);
        });

        final Button shareButton = view.findViewById(R.id.btninvite);
        // The invite dialog opens with no title. Its layout params are copied from its window now
        // and applied only after show(), and its width and height are set to wrap content.
        shareButton.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_addfriends);
            // Back and outside touches do not close it; only the invite or cancel views do.
            dialog.setCancelable(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            View inviteView = dialog.findViewById(R.id.invite);
            // Invite builds a bottom sheet of share targets. Each target sends the share string
            // and shows its own failure alert when no app can take the intent.
            inviteView.setOnClickListener(v1 -> {

                final BottomSheetDialog shareSheet = new BottomSheetDialog(getActivity(),R.style.SheetDialog);

                shareSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shareSheet.setContentView(R.layout.bottom_share2);

                LinearLayout cancel = shareSheet.findViewById(R.id.cancel);

                // The sheet is shown before its views are wired; the handlers set below still
                // work, because clicks are delivered later on the main thread.
                shareSheet.show();


                final ImageView sheetImage1 = shareSheet.findViewById(R.id.image1);
                Picasso.get().load("https://media.example/wp-content/uploads/2020/09/messenger.png")
                        .into(sheetImage1);

                final ImageView sheetImage2 = shareSheet.findViewById(R.id.image2);
                Picasso.get().load("https://media.example/wp-content/uploads/2020/09/insta.png")
                        .into(sheetImage2);

                final ImageView image3 = shareSheet.findViewById(R.id.image3);
                Picasso.get().load("https://media.example/wp-content/uploads/2020/09/whats.png")
                        .into(image3);

                final ImageView image4 = shareSheet.findViewById(R.id.image4);
                Picasso.get().load("https://media.example/wp-content/uploads/2020/09/twett.png")
                        .into(image4);

                final ImageView image5 = shareSheet.findViewById(R.id.image5);
                Picasso.get().load("https://media.example/wp-content/uploads/2020/09/snap.png")
                        .into(image5);

                final ImageView image6 = shareSheet.findViewById(R.id.image6);
                Picasso.get().load("https://media.example/wp-content/uploads/2020/09/sky.png")
                        .into(image6);

                LinearLayout faceshare = shareSheet.findViewById(R.id.faceshare);
                // Tries one messenger package first and, on ActivityNotFoundException, a second
                // package with the same text. The failed2 alert appears only when both are
                // missing.
                faceshare.setOnClickListener(v12 -> {
                    Intent iSharingIntent = new Intent();
                    iSharingIntent.setAction(Intent.ACTION_SEND);
                    iSharingIntent.putExtra(Intent.EXTRA_TEXT,  getString(R.string.share)    );
                    iSharingIntent.setType("text/plain");
                    iSharingIntent.setPackage("com.facebook.orca");

                    try {
                        startActivity(iSharingIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        Intent iSharingIntent2 = new Intent();
                        iSharingIntent2.setAction(Intent.ACTION_SEND);
                        iSharingIntent2.putExtra(Intent.EXTRA_TEXT,  getString(R.string.share)    );
                        iSharingIntent2.setType("text/plain");
                        iSharingIntent2.setPackage("com.facebook.mlite");

                        try {
                            startActivity(iSharingIntent2);
                        } catch (android.content.ActivityNotFoundException r) {
                            // A non-cancelable alert whose single button closes it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setMessage(getString(R.string.failed2));
                            builder.setPositiveButton(getString(R.string.okthanks), (alert, id) -> alert.cancel());
                            builder.create().show();
                        }
                    }
                });


                LinearLayout instagram = shareSheet.findViewById(R.id.instashare);
                // setType keeps only the last value, so this intent is sent as image/png carrying
                // the drawable URI in EXTRA_STREAM plus the share text, limited to one package. If
                // nothing handles it, the failed6 alert is shown.
                instagram.setOnClickListener(v13 -> {
                    String img = "android.resource://com.example.chats/drawable/logo";
                    Uri uri = Uri.parse(img);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.putExtra(Intent.EXTRA_TEXT,  getString(R.string.share)    );
                    share.setPackage("com.instagram.android");
                    try {
                        startActivity(share);
                    } catch (android.content.ActivityNotFoundException e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.failed6));
                        builder.setPositiveButton(getString(R.string.okthanks), (alert, id) -> alert.cancel());
                        builder.create().show();
                    }

                });

                LinearLayout whatsshare = shareSheet.findViewById(R.id.whatsshare);
                // Text-only share limited to one package; if nothing handles it, the failed3 alert
                // is shown.
                whatsshare.setOnClickListener(v14 -> {
                    Intent iSharingIntent = new Intent(Intent.ACTION_SEND);
                    iSharingIntent.setType("text/plain");
                    iSharingIntent.setPackage("com.whatsapp");
                    iSharingIntent.putExtra(Intent.EXTRA_TEXT,  getString(R.string.share)    );
                    try {
                        startActivity(iSharingIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.failed3));
                        builder.setPositiveButton(getString(R.string.okthanks), (alert, id) -> alert.cancel());
                        builder.create().show();
                    }


                });

                LinearLayout twettshare = shareSheet.findViewById(R.id.twettshare);
                // As with the image share above, the later setType wins, so the type is image/png
                // with both the text and the drawable URI. If the package is missing, the failed1
                // alert is shown.
                twettshare.setOnClickListener(v15 -> {
                    String img = "android.resource://com.example.chats/drawable/logotok";
                    Uri uri = Uri.parse(img);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) );
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("image/png");
                    share.setPackage("com.twitter.android");

                    try {
                        startActivity(share);
                    } catch (android.content.ActivityNotFoundException e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.failed1));
                        builder.setPositiveButton(getString(R.string.okthanks), (alert, id) -> alert.cancel());
                        builder.create().show();
                    }

                });

                LinearLayout snapshare = shareSheet.findViewById(R.id.snapshare);
                // Text-only share to one package, with failed4 shown when it is missing.
                snapshare.setOnClickListener(v16 -> {
                    Intent iSharingIntent = new Intent(Intent.ACTION_SEND);
                    iSharingIntent.setType("text/plain");
                    iSharingIntent.setPackage("com.snapchat.android");
                    iSharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share)    );
                    try {
                        startActivity(iSharingIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.failed4));
                        builder.setPositiveButton(getString(R.string.okthanks), (alert, id) -> alert.cancel());
                        builder.create().show();
                    }

                });

                LinearLayout skypeshare = shareSheet.findViewById(R.id.skypeshare);
                // Text-only share to one package, with failed5 shown when it is missing.
                skypeshare.setOnClickListener(v17 -> {
                    Intent iSharingIntent = new Intent(Intent.ACTION_SEND);
                    iSharingIntent.setType("text/plain");
                    iSharingIntent.setPackage("com.skype.raider");
                    iSharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share)    );
                    try {
                        startActivity(iSharingIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.failed5));
                        builder.setPositiveButton(getString(R.string.okthanks), (alert, id) -> alert.cancel());
                        builder.create().show();
                    }

                });

                LinearLayout copy = shareSheet.findViewById(R.id.copy);
                // Copies the share string to the clipboard under an empty label, confirms with a
                // toast, then closes the sheet.
                copy.setOnClickListener(v18 -> {

                    ClipboardManager clipboard = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", getString(R.string.share));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity().getApplicationContext(), "Url Copied, share it with friends", Toast.LENGTH_LONG).show();
                    shareSheet.dismiss();
                });


                LinearLayout store = shareSheet.findViewById(R.id.more);
                // Goes through the system chooser instead of a fixed package, so any app that
                // accepts text/plain sends can take it.
                store.setOnClickListener(v19 -> {
                    Intent iSharingIntent = new Intent(Intent.ACTION_SEND);
                    iSharingIntent.setType("text/plain");
                    iSharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share)    );
                    startActivity(Intent.createChooser(iSharingIntent, "Share ToTok via"));
                });

                // Closes only the sheet; the invite dialog has already been dismissed below.
                cancel.setOnClickListener(v110 -> shareSheet.dismiss());

                // The invite dialog closes as soon as the share sheet is shown. The sheet's
                // handlers refer to shareSheet, so they keep working.
                dialog.dismiss();
            });


            View cancelView = dialog.findViewById(R.id.cancel);

            // The only other way to close the non-cancelable invite dialog.
            cancelView.setOnClickListener(v12 -> dialog.dismiss());
            dialog.show();
            // Applied after show() so the wrap-content size overrides the attributes the dialog
            // window had when shown.
            dialog.getWindow().setAttributes(lp);

        });



        final ImageButton addButton = view.findViewById(R.id.bt_add);
        // Hidden by default and made visible below only when firstStart is still true. Tapping it
        // opens TeamChat.
        layout.setVisibility(View.GONE);
        layout.setOnClickListener(v -> {
            Intent viewIntent =  new Intent( getActivity(), TeamChat.class );
            startActivity(viewIntent);
        });

        if (firstStart) {
            layout.setVisibility(View.VISIBLE);
        }


        // Shown through the child fragment manager, so the sheet is tied to this fragment.
        addButton.setOnClickListener(v -> {
            ChatsBottomSheet bottomSheet = new ChatsBottomSheet();
            bottomSheet.show(getChildFragmentManager(), "BottomSheetChats");
        });

        final ImageButton contactButton = view.findViewById(R.id.contact);
        // Opens InviteContacts.
        contactButton.setOnClickListener(v -> {
            Intent viewIntent =  new Intent( getActivity(), InviteContacts.class );
            startActivity(viewIntent);
        });

        LinearLayout search_bar = view.findViewById(R.id.search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView = view.findViewById(R.id.recyclerView);
        // Tells the RecyclerView its own size does not depend on the adapter's contents, so item
        // changes do not trigger a relayout of the list's bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(divider);

        emptyView = view.findViewById(R.id.imgNoUsers);

        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        chatIds = new ArrayList<>();
        // Children of Chats_v2/<userId> are keyed by chat id; only their keys are used here.
        Query chatsQuery = FirebaseDatabase.getInstance().getReference("Chats_v2").child(userId);
        ValueEventListener chatsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //reset values
                chatIds.clear();
                // Every update of the chats node clears the ids and the cached last messages
                // before refilling them, so removed chats don't linger.
                lastMessages.clear();

                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        chatIds.add(snapshot.getKey());
                    }
                }

                // For each chat id, a query on Chats_v2/<userId>/<id> with limitToLast(1) under
                // default ordering returns only the child with the greatest key. Its listener is
                // registered under "chat/" plus the id, so chats "a" and "b" use the keys "chat/a"
                // and "chat/b".
                if (chatIds.size() > 0) {
                    for (int i = 0; i < chatIds.size(); i++) {
                        final String id = chatIds.get(i);
                        Query query = FirebaseDatabase.getInstance().getReference("Chats_v2").child(userId + "/" + id).limitToLast(1);
                        AdChatLoadListener chatListener = new AdChatLoadListener(ChatsFragment.this, id);
                        listeners.listen("chat/" + id, query, chatListener);
                    }
                } else {
                    // With no chats, the empty view is shown right away.
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                //no implementation
            }
        };
        listeners.listen("chats", chatsQuery, chatsListener);



        // Fetches the instance token asynchronously and hands it to AppUtils.saveToken; only the
        // success path is handled.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> {

            String newToken = result.getToken();

            AppUtils.saveToken(newToken);
        });

        search_bar.setOnClickListener(v -> {
            // Search opens through the inherited notifier.
            notifier.openActivity(Search.class);
        });

        return view;
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Adds the filter item. Its handler opens the AppUtils filter dialog with a callback that
        // reruns loadFilteredChats, and the filter choices are read from the AppUtils flags inside
        // filterByStatus and filterByGender.
        inflater.inflate(R.menu.menu_filter, menu);

        MenuItem itemFilter = menu.findItem(R.id.itemFilter);
        itemFilter.setOnMenuItemClickListener((menuItem) -> {
            AppUtils.showFilterDialog(getActivity(), () -> loadFilteredChats());
            return true;
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The delete item hides the team row and stores firstStart as false. Every other item goes
        // to the superclass, and false is returned whatever the superclass returns.
        if (item.getItemId() == R.id.delete) {
            SharedPreferences settings = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // firstStart is read only when the view is built. Clearing it hides the team row from
            // the next build on, so the row is hidden now as well.
            getView().findViewById(R.id.lyt_parent).setVisibility(View.GONE);
            editor.putBoolean("firstStart", false);

            // Apply the edits!
            editor.apply();

            // Confirms the removal with the deletedmessage string.
            Toast.makeText(getActivity(), getString(R.string.deletedmessage), Toast.LENGTH_SHORT).show();
            return true;
        }

        super.onContextItemSelected(item);
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Supplies delete_chat as the context menu for the team row registered in onCreateView.
        getActivity().getMenuInflater().inflate(R.menu.delete_chat, menu);
    }
}
