/*
 * Click handler that empties the search field of a GroupsAddActivity2, whose searchInput must
 * already be set when the click arrives.
 */
package app.chat;

import android.view.View;

import com.melvivia.voice.videocalls.GroupsAddActivity2;

public class ClearSearchListener implements View.OnClickListener {

    public final GroupsAddActivity2 activity;

    public ClearSearchListener(GroupsAddActivity2 groupsAddActivity2) {
        this.activity = groupsAddActivity2;
    }

    public void onClick(View v) {
        this.activity.searchInput.setText("");
    }
}
