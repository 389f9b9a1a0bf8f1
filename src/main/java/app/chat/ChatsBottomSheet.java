/*
 * Bottom sheet fragment that applies the saved app language to its Resources, inflates its layout
 * and binds each of its rows to a method that launches another screen. The language is read
 * through a LanguageManager built from the host activity and written into the shared Resources
 * configuration. Each click listener only forwards to its open method.
 */
package app.chat;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.melvivia.voice.videocalls.GroupsAddActivity;
import com.melvivia.voice.videocalls.InviteContacts;
import com.melvivia.voice.videocalls.InviteFriends;
import com.melvivia.voice.videocalls.R;

import java.util.Locale;

/**
 * Bottom sheet with three rows, each opening a different screen with getActivity() as the context.
 */
public class ChatsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Replaced with a new instance on every onCreateView, built from the host activity.
     */
    public LanguageManager languageManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.bottom_shaeet_chats, viewGroup, false);
        // Apply the saved app language before the sheet is shown.
        this.languageManager = new LanguageManager(getActivity());
        String language = languageManager.getLanguage();
        // The stored value is used as a bare language code, so a value such as "fr" gives a locale
        // with no country part.
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // updateConfiguration changes this Resources object in place, so string lookups made
        // through it afterwards use the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
        // The row ids map to screens as sendchats to InviteContacts, sendfriends to InviteFriends
        // and sendgroups to GroupsAddActivity, so changing a destination means editing the
        // matching open method.
        view.findViewById(R.id.sendchats).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChatsBottomSheet.this.openInviteContacts();
            }
        });
        view.findViewById(R.id.sendfriends).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChatsBottomSheet.this.openInviteFriends();
            }
        });
        view.findViewById(R.id.sendgroups).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChatsBottomSheet.this.openGroupsAdd();
            }
        });
        return view;
    }

    /**
     * Each open method starts its activity through startActivity(), with no extras on the Intent.
     */
    public final void openGroupsAdd() {
        startActivity(new Intent(getActivity(), GroupsAddActivity.class));
    }

    public final void openInviteFriends() {
        startActivity(new Intent(getActivity(), InviteFriends.class));
    }

    public final void openInviteContacts() {
        startActivity(new Intent(getActivity(), InviteContacts.class));
    }
}
