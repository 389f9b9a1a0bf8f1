package app.chats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chats.main.core.adapters.ChatAdapter;
import app.chats.main.core.models.ChatUser;
import app.chats.main.core.utils.DatabaseListeners;
import app.chats.main.core.utils.Notifier;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tab and profile fragments share. The short-named members are the fragment calls that
 * the fragments of this package use under those names; each is joined here to the real call.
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

    /** Set when a lifecycle call is done. */
    public boolean G;
    /** The fragment's view. */
    public View I;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
        this.notifier = new Notifier(this.activity);
    }

    /** getActivity() */
    public FragmentActivity o() {
        return getActivity();
    }

    /** getContext() */
    public Context s() {
        return getContext();
    }

    /** getChildFragmentManager() */
    public FragmentManager r() {
        return getChildFragmentManager();
    }

    /** getString(resId) */
    public String a(int resId) {
        return getString(resId);
    }

    /** startActivity(intent) */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onCreateOptionsMenu */
    public void a(Menu menu, MenuInflater inflater) {
    }

    /** onContextItemSelected */
    public boolean a(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /** onDestroy */
    public void G() {
    }

    /** onDestroyView */
    public void I() {
    }

    /** onPause */
    public void K() {
    }

    /** onResume */
    public void L() {
    }

    /** onStop */
    public void N() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        I = view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return a(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        G();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listeners.clear();
        I();
    }

    @Override
    public void onPause() {
        super.onPause();
        K();
    }

    @Override
    public void onResume() {
        super.onResume();
        L();
    }

    @Override
    public void onStop() {
        super.onStop();
        N();
    }
}
