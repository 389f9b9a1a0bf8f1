package app.chat;

import c.e.e.o.a_2;
import c.e.e.o.b_2;
import c.e.e.o.q;

import app.chat.util.AppUtils;
import app.chat.model.ChatAdView;

import com.melvivia.voice.videocalls.MessageActivity;

import java.util.HashMap;
import java.util.Iterator;

public class MessageSeenListener implements q {
    public MessageSeenListener(MessageActivity messageActivity) {
    }

    // Marks each message of the snapshot that carries a chat id as seen.
    @Override
    public void a(a_2 snapshot) {
        if (snapshot.d()) {
            Iterator<a_2> it = snapshot.b().iterator();
            while (it.hasNext()) {
                a_2 child = it.next();
                // Any exception is swallowed per child, so one bad child does not stop the rest.
                try {
                    // Children whose value is not a ChatAdView, or whose chatId is empty, are
                    // skipped.
                    if (!AppUtils.isEmpty((Object) c.e.e.o.u.w0.p.a_2.a(child.a.c_4.getValue(), ChatAdView.class).chatId)) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("msgseen", true);
                        // The update map holds only msgseen, so other fields of the child are not
                        // written.
                        child.b.a(hashMap);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void a(b_2 error) {
    }
}
