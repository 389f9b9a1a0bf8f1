package app.chat;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivia.voice.videocalls.GroupsAddActivity2;

public class SearchEditorListener implements TextView.OnEditorActionListener {

    public final GroupsAddActivity2 activity;

    public SearchEditorListener(GroupsAddActivity2 groupsAddActivity2) {
        this.activity = groupsAddActivity2;
    }

    // Handles the keyboard's search action: shows the progress view, then the results after a delay.
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other actions return false and get the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        if (!activity.searchInput.getText().toString().trim().equals("")) {
            // searchGroups runs and the progress view shows only for a filled input.
            GroupsAddActivity2.searchGroups(activity);
            activity.progressView.setVisibility(View.VISIBLE);
            activity.resultsView.setVisibility(View.GONE);
            // Results are shown after a fixed 5000 ms, however long the search takes.
            new Handler().postDelayed(new SearchResultsRunnable(activity), 5000);
        } else {
            Toast.makeText(activity, "Please fill search input", Toast.LENGTH_SHORT).show();
        }
        // The search action is always consumed here.
        return true;
    }
}
