/*
 * Supplies the content view for one of the calls tabs by inflating the fragment_callmake layout;
 * CallsFragment shows it under the "missed" label.
 */
package app.chats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melvivia.voice.videocalls.R;

public class CallMakeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment machinery.
        return inflater.inflate(R.layout.fragment_callmake, container, false);
    }

}
