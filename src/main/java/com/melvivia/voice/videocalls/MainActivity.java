/*
 * Entry screen that swaps a single fragment in fragmentContainer as bottom-navigation items are
 * picked. Every selection builds a new fragment instance, so a tab keeps no state between
 * switches.
 */
package com.melvivia.voice.videocalls;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.chats.CallsFragment;
import app.chats.ChatsFragment;
import app.chats.DiscoverFragment;
import app.chats.MeFragment;
import app.chats.UsersFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The start: a bottom navigation over the chats, users, discover, calls and me tabs.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.bottomNavigation);
        navigation.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // After recreation, the fragment manager restores the last tab itself; calling showTab
        // here would replace that tab with Chats.
        if (savedInstanceState == null) {
            showTab(R.id.nav_chats);
        }
    }

    public void showTab(int itemId) {
        // Any id that is not matched, nav_chats included, falls through to ChatsFragment.
        Fragment tab = itemId == R.id.nav_users ? new UsersFragment()
                : itemId == R.id.nav_discover ? new DiscoverFragment()
                : itemId == R.id.nav_calls ? new CallsFragment()
                : itemId == R.id.nav_me ? new MeFragment()
                : new ChatsFragment();
        // replace drops the current tab's fragment, and the transaction is not added to the back
        // stack, so Back leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, tab).commit();
    }
}
