package app.chat;

import android.view.MotionEvent;
import android.view.View;

import com.melvivia.voice.videocalls.GroupsAddActivity2;

public class SoftInputListener implements View.OnTouchListener {

    public final GroupsAddActivity2 activity;

    public SoftInputListener(GroupsAddActivity2 groupsAddActivity2) {
        this.activity = groupsAddActivity2;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE.
        this.activity.getWindow().setSoftInputMode(5);
        // Returning false lets the touch still reach the view.
        return false;
    }
}
