/*
 * Adapter for chat messages. Each bind compares the sender with the signed-in user's id, ignoring
 * case, to align the row to the end or the start. It checks the type for IMAGE to show either the
 * image view or the text view. Name and avatar appear only on other people's messages and come
 * from nameOf and avatarOf; here these return the fixed senderName and imageUrl, and subclasses
 * may replace them. The list is used as passed, so changes made by its owner appear on the next
 * bind.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chats.main.core.models.ChatAdView;
import app.chats.main.core.utils.AppUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.melvivia.voice.videocalls.R;

import java.util.List;

/**
 * One row a message of a 1:1 chat: a TEXT message shows its text, an IMAGE message its image. The
 * other party's messages show their name and avatar.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    public final Context context;
    public final List<ChatAdView> messages;
    public final String senderName, imageUrl;
    /**
     * Read once when the adapter is built, so a user must be signed in at that point, because
     * getCurrentUser() is dereferenced.
     */
    public final String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();

    public MessageAdapter(Context context, List<ChatAdView> messages, String senderName, String imageUrl) {
        this.context = context;
        this.messages = messages;
        this.senderName = senderName;
        this.imageUrl = imageUrl;
    }

    /** The name shown on another party's message. */
    public String nameOf(ChatAdView message) {
        return senderName;
    }

    /** The avatar shown on another party's message. */
    public String avatarOf(ChatAdView message) {
        return imageUrl;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatAdView message = messages.get(position);
        // Example: a sender "AbC" and a user id "abc" count as mine, because the comparison
        // ignores case.
        boolean mine = currentUserId.equalsIgnoreCase(message.sender);
        // A type of "image" or "IMAGE" both select the image branch.
        boolean image = "IMAGE".equalsIgnoreCase(message.type);
        // Every visibility is set in both directions on each bind because holders are recycled.
        // Without this, a row first bound to someone else's message could keep its avatar and name
        // when reused for one of mine.
        holder.messageRow.setGravity(mine ? Gravity.END : Gravity.START);
        holder.imgAvatar.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.txtSender.setVisibility(mine ? View.GONE : View.VISIBLE);
        if (!mine) {
            holder.txtSender.setText(nameOf(message));
            AppUtils.loadAvatar(avatarOf(message), holder.imgAvatar);
        }
        // Text and image visibility are set for the same reason, so a reused image row does not
        // keep showing its old picture for a text message.
        holder.txtMessage.setVisibility(image ? View.GONE : View.VISIBLE);
        holder.imgMessage.setVisibility(image ? View.VISIBLE : View.GONE);
        if (image) {
            // An empty imgPath makes loadImage show the placeholder image.
            AppUtils.loadImage(message.imgPath, holder.imgMessage);
        } else {
            holder.txtMessage.setText(message.message);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout messageRow;
        public final ImageView imgAvatar, imgMessage;
        public final TextView txtSender, txtMessage;

        public ViewHolder(View view) {
            super(view);
            messageRow = view.findViewById(R.id.messageRow);
            imgAvatar = view.findViewById(R.id.imgAvatar);
            imgMessage = view.findViewById(R.id.imgMessage);
            txtSender = view.findViewById(R.id.txtSender);
            txtMessage = view.findViewById(R.id.txtMessage);
        }
    }
}
