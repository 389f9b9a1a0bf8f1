/*
 * Delayed task that ends a group search's loading state by hiding the activity's progress view and
 * showing its results view.
 */
package app.chat;

import android.view.View;

import com.melvivia.voice.videocalls.GroupsAddActivity2;

public class SearchResultsRunnable implements Runnable {

    public final GroupsAddActivity2 activity;

    public SearchResultsRunnable(GroupsAddActivity2 groupsAddActivity2) {
        this.activity = groupsAddActivity2;
    }

    @Override
    public void run() {
        activity.progressView.setVisibility(View.GONE);
        activity.resultsView.setVisibility(View.VISIBLE);
    }
}
