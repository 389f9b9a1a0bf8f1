/*
 * Reuses MessageAdapter's binding but passes it a null name and avatar. It overrides nameOf and
 * avatarOf to look up each message's sender in the members map. An unknown sender gets an empty
 * name and a null avatar, which loadAvatar turns into the default icon.
 */
package app.chat.adapter;

import android.content.Context;

import app.chats.main.core.models.ChatAdView;
import app.chats.main.core.models.ChatUser;

import java.util.List;
import java.util.Map;

/**
 * One row a message of a group: as MessageAdapter, with each sender's own name and avatar.
 */
public class GroupMessagesAdapter extends MessageAdapter {
    public final Map<String, ChatUser> members;

    public GroupMessagesAdapter(Context context, List<ChatAdView> messages, Map<String, ChatUser> members) {
        super(context, messages, null, null);
        this.members = members;
    }

    @Override
    public String nameOf(ChatAdView message) {
        ChatUser user = members.get(message.sender);
        return user == null ? "" : user.username;
    }

    @Override
    public String avatarOf(ChatAdView message) {
        ChatUser user = members.get(message.sender);
        return user == null ? null : user.imageURL;
    }
}
