/*
 * Base of the tab and profile fragments. onAttach stores the host as both context and activity and
 * builds a Notifier on it. onDestroyView clears the kept database listeners, so these listeners
 * last as long as the view rather than the fragment. users, recyclerView, adapter and
 * progressDialog are not filled in this class.
 */
package app.chats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chats.main.core.adapters.ChatAdapter;
import app.chats.main.core.models.ChatUser;
import app.chats.main.core.utils.DatabaseListeners;
import app.chats.main.core.utils.Notifier;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tab and profile fragments share.
 */
public class BaseFragment extends Fragment {
    public Activity activity;
    public Context context;
    public Notifier notifier;
    public List<ChatUser> users = new ArrayList<>();
    public RecyclerView recyclerView;
    public ChatAdapter adapter;
    public ProgressDialog progressDialog;
    /** The database listeners that the view keeps; they go with it. */
    public final DatabaseListeners listeners = new DatabaseListeners();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host to be an Activity; any other context throws
        // ClassCastException.
        this.activity = (Activity) context;
        this.notifier = new Notifier(this.activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listeners.clear();
    }
}
