package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

import com.melvivia.voice.videocalls.MessageActivity;

/**
 * Marks the user as typing on each change of the chat input, and clears it once typing stops.
 */
public class ChatTextWatcher implements TextWatcher {
    public final MessageActivity activity;

    public ChatTextWatcher(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        MessageActivity.startTyping(activity);
        activity.stopTypingAfterDelay(s.length());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
