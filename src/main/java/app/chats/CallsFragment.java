/*
 * Builds a two-tab host that is this fragment's whole view, with CallReceiveFragment under the
 * "all" label and CallMakeFragment under the "missed" label.
 */
package app.chats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTabHost;

import com.melvivia.voice.videocalls.R;

public class CallsFragment extends BaseFragment {

    public FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        tabHost = new FragmentTabHost(getActivity());
        // setup must run before any addTab call; the tab fragments are managed by this fragment's
        // child fragment manager and placed in the container with id nav_calls.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.nav_calls);

        // The same string is both the tab tag and its visible label, so the two tabs stay distinct
        // only while the two strings differ.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.all)).setIndicator(getString(R.string.all)), CallReceiveFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.missed)).setIndicator(getString(R.string.missed)), CallMakeFragment.class, null);

        return tabHost;
    }
}
