/*
 * Adapter for user rows, used for both chat lists and user lists. Each bind shows the name and
 * avatar and picks the second line from lastMessages, keyed by user id, when that map is set. A
 * tap starts MessageActivity or ProfileActivity with the user's id as the "userId" extra.
 * lastMessages may stay null, and then every row shows the user's status.
 */
package app.chats.main.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chats.main.core.models.ChatAdView;
import app.chats.main.core.models.ChatUser;
import app.chats.main.core.utils.AppUtils;

import com.melvivia.voice.videocalls.MessageActivity;
import com.melvivia.voice.videocalls.ProfileActivity;
import com.melvivia.voice.videocalls.R;

import java.util.List;
import java.util.Map;

/**
 * One row a user. A tap opens the chat with that user when isChat, else the user's profile.
 * Where lastMessages holds the chat with a user, the row shows that message instead of the status.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    public final Context context;
    public final List<ChatUser> users;
    public final boolean isChat;
    /**
     * The constructor does not set this field; owners assign it directly. Binds read it every
     * time, so a later assignment appears on the next rebind.
     */
    public Map<String, ChatAdView> lastMessages;

    public ChatAdapter(Context context, List<ChatUser> users, boolean isChat) {
        this.context = context;
        this.users = users;
        this.isChat = isChat;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatUser user = users.get(position);
        holder.txtUsername.setText(user.username);
        ChatAdView last = lastMessages == null ? null : lastMessages.get(user.id);
        // Example: a last message of type IMAGE shows the photo string, a TEXT message "hi" shows
        // "hi", and no entry shows user.status. The check here is case-sensitive, unlike the one
        // in MessageAdapter.
        holder.txtStatus.setText(last == null ? user.status
                : "IMAGE".equals(last.type) ? context.getString(R.string.strPhoto) : last.message);
        AppUtils.loadAvatar(user.imageURL, holder.imgAvatar);
        // The click listener is replaced on every bind, so a recycled holder opens the user it now
        // shows, not an earlier one.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, isChat ? MessageActivity.class : ProfileActivity.class);
            intent.putExtra("userId", user.id);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgAvatar;
        public final TextView txtUsername, txtStatus;

        public ViewHolder(View view) {
            super(view);
            imgAvatar = view.findViewById(R.id.imgAvatar);
            txtUsername = view.findViewById(R.id.txtUsername);
            txtStatus = view.findViewById(R.id.txtStatus);
        }
    }
}
