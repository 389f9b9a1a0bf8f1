/*
 * Static helpers used across screens. They cover Picasso image loading with default drawables,
 * date formatting, sorting users by name, writes to Users and Tokens for the signed-in user, and
 * three AlertDialogs. The five show flags are process-wide state that filtering lists read, and
 * only showFilterDialog changes them after startup. badgeCount is another static counter. Helpers
 * that go through currentUserId need a user to be signed in.
 */
package app.chats.main.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import app.chat.callback.ConfirmCallback;
import app.chat.push.DeviceToken;
import app.chats.main.core.listeners.ActionCallback;
import app.chats.main.core.models.ChatUser;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melvivia.voice.videocalls.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers of the app, and the user filters that the chat and user lists apply.
 */
public class AppUtils {
    /**
     * All filters start as true, so nothing is hidden until the user unchecks a box. They are held
     * only in memory and reset when the process restarts.
     */
    public static boolean showOnline = true, showOffline = true, showMale = true, showFemale = true, showNoGender = true;

    /** Unread messages shown on the app's badge. */
    public static int badgeCount;

    public static boolean isEmpty(Object value) {
        // Trims before checking, so "  " counts as empty just like null. Any object is judged by
        // its toString.
        return value == null || value.toString().trim().isEmpty();
    }

    public static void logException(Exception e) {
        // String.valueOf turns a null message into the text "null", so Log.e always gets a string.
        Log.e("AppUtils", String.valueOf(e.getMessage()), e);
    }

    public static void loadImage(String url, ImageView view) {
        // A null or blank URL skips Picasso and shows the image placeholder directly.
        if (isEmpty(url)) {
            view.setImageResource(R.drawable.ic_image);
        } else {
            Picasso.get().load(url).placeholder(R.drawable.ic_image).into(view);
        }
    }

    public static void loadAvatar(String url, ImageView view) {
        if (isEmpty(url)) {
            view.setImageResource(R.drawable.ic_avatar);
        } else {
            // Unlike loadImage, this also sets the avatar as the error image, so a failed download
            // still shows the default icon.
            Picasso.get().load(url).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(view);
        }
    }

    public static void loadBackgroundImage(Context context, String url, ImageView view) {
        // With an empty URL the view is left as it is, not reset to any placeholder.
        if (!isEmpty(url)) {
            Picasso.get().load(url).fit().centerCrop().into(view);
        }
    }

    public static String getFileExtension(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        // Prefers the extension that matches the content resolver's MIME type, for example "jpg"
        // for image/jpeg. When there is no type or no known extension, it falls back to the
        // extension in the URI string.
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return extension != null ? extension : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    public static String getCurrentDateTime() {
        // The fixed US locale keeps the digits and format the same whatever the device language
        // is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The users ordered by name. */
    public static Map<String, ChatUser> sortMap(Map<String, ChatUser> map) {
        List<Map.Entry<String, ChatUser>> entries = new ArrayList<>(map.entrySet());
        // String.valueOf maps a null username to "null", so such a user sorts as that word instead
        // of throwing. The comparison ignores case, so "bob" sorts before "Carol".
        Collections.sort(entries, (a, b) -> String.valueOf(a.getValue().username)
                .compareToIgnoreCase(String.valueOf(b.getValue().username)));
        // LinkedHashMap keeps the sorted order for callers that iterate the result, and the input
        // map is not changed.
        Map<String, ChatUser> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, ChatUser> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    public static DatabaseReference getUsersRef() {
        return FirebaseDatabase.getInstance().getReference("Users");
    }

    private static String currentUserId() {
        // Throws NullPointerException when no user is signed in, because getCurrentUser() then
        // returns null.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static void saveToken(String token) {
        // setValue overwrites Tokens/<uid> with a single DeviceToken, so only the latest token is
        // kept for each user.
        FirebaseDatabase.getInstance().getReference("Tokens").child(currentUserId()).setValue(new DeviceToken(token));
    }

    public static void updateLastOnline(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("lastOnline", getCurrentDateTime());
        // updateChildren changes only lastOnline and keeps the user's other fields.
        getUsersRef().child(currentUserId()).updateChildren(map);
    }

    public static void clearBadgeCount() {
        badgeCount = 0;
    }

    public static void showConfirmDialog(Context context, int titleRes, int messageRes, final ConfirmCallback callback) {
        // Cancel is given a null listener, so it only closes the dialog, and the callback runs
        // only on OK.
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Lets the user pick male or female and writes it as the gender of Users/<uid>. */
    public static void showGenderDialog(Activity activity, final String uid, String gender) {
        final String[] genders = {activity.getString(R.string.strMale), activity.getString(R.string.strFemale)};
        // indexOf returns -1 when gender matches neither localized label, so no item is
        // preselected. The label in the current language is what gets stored.
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(genders, java.util.Arrays.asList(genders).indexOf(gender), (dialog, which) -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("gender", genders[which]);
                    getUsersRef().child(uid).updateChildren(map);
                    // Dismissing on the first tap means exactly one choice is written per dialog.
                    dialog.dismiss();
                })
                .show();
    }

    /** Switches for the user filters; once confirmed, keeps them and calls back. */
    public static void showFilterDialog(Context context, final ActionCallback callback) {
        String[] labels = {context.getString(R.string.strOnline), context.getString(R.string.strOffline),
                context.getString(R.string.strMale), context.getString(R.string.strFemale),
                context.getString(R.string.strUnspecified)};
        // The checkboxes edit this copy in place, and the statics change only on OK, so pressing
        // Cancel discards the edits.
        final boolean[] checked = {showOnline, showOffline, showMale, showFemale, showNoGender};
        new AlertDialog.Builder(context)
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Indices follow the label order: 0 online, 1 offline, 2 male, 3 female, 4
                    // unspecified.
                    showOnline = checked[0];
                    showOffline = checked[1];
                    showMale = checked[2];
                    showFemale = checked[3];
                    showNoGender = checked[4];
                    // Called after all five flags are set, so the caller filters again with the
                    // new values.
                    callback.onAction();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
