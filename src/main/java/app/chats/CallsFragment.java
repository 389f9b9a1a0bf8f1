package app.chats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import b.m.a.r;

import com.melvivia.voice.videocalls.R;

public class CallsFragment extends Fragment {

    public r tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        tabHost = new r(o());
        tabHost.a(o(), r(), R.id.nav_calls);

        tabHost.a(tabHost.newTabSpec(getString(R.string.all)).setIndicator(getString(R.string.all)), CallReceiveFragment.class, null);
        tabHost.a(tabHost.newTabSpec(getString(R.string.missed)).setIndicator(getString(R.string.missed)), CallMakeFragment.class, null);

        return tabHost;
    }
}
