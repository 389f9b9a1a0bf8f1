/*
 * Touch listener that asks for the soft keyboard to stay visible on the activity's window whenever
 * the view is touched.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.melvivia.voice.videocalls.GroupsAddActivity2;

public class SoftInputListener implements View.OnTouchListener {

    public final GroupsAddActivity2 activity;

    public SoftInputListener(GroupsAddActivity2 groupsAddActivity2) {
        this.activity = groupsAddActivity2;
    }

    public boolean onTouch(View v, MotionEvent event) {
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Returning false leaves the touch to the view's own handling, so focus and typing still
        // work as usual.
        return false;
    }
}
