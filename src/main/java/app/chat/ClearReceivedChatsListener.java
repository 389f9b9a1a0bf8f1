package app.chat;

import com.melvivia.voice.videocalls.MessageActivity;

/**
 * Removes the current user's messages from the received copy of the chat, as
 * ClearSentChatsListener does in the sent copy.
 */
public class ClearReceivedChatsListener extends ClearSentChatsListener {
    public ClearReceivedChatsListener(MessageActivity activity) {
        super(activity);
    }
}
