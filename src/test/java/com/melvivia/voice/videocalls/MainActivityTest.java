/*
 * Walks MainActivity's bottom navigation under Robolectric, checking that it starts on
 * ChatsFragment, that each item shows its fragment with a visible view, and that the Discover and
 * Calls tabs hold no database listener once selected.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.chats.CallsFragment;
import app.chats.ChatsFragment;
import app.chats.DiscoverFragment;
import app.chats.MeFragment;
import app.chats.UsersFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: run alone (see README), it starts the app in Robolectric and walks its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
        // Seeded before the activity is built, so tabs that read the profile find it from their
        // first load.
        TestSupport.seed("Users/me", "{id:'me', username:'Me', email:'me@example.com', status:'Online'}");
    }

    @Test
    public void bottomNavigationShowsEachTab() {
        TestSupport.seed("Chats_v2/me/bob/m1", "{sender:'bob', message:'hi'}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigation);
        assertEquals(5, navigation.getMenu().size());
        assertTrue(tab(activity) instanceof ChatsFragment);

        // Calls is visited twice so the zero-listener check runs after leaving different tabs.
        // Discover follows Users, the first Calls follows Me, and the second Calls follows Chats.
        int[] items = {R.id.nav_users, R.id.nav_discover, R.id.nav_me, R.id.nav_calls, R.id.nav_chats, R.id.nav_calls};
        Class<?>[] tabs = {UsersFragment.class, DiscoverFragment.class, MeFragment.class, CallsFragment.class, ChatsFragment.class, CallsFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            TestSupport.idle();
            assertTrue(tabs[i].isInstance(tab(activity)));
            assertTrue(tab(activity).getView().isShown());
            if (tabs[i] == DiscoverFragment.class || tabs[i] == CallsFragment.class) {
                // these tabs listen to nothing, and the tab left before took its listeners with it
                assertEquals(0, TestSupport.registrations().size());
            }
        }
    }

    /**
     * The fragment in fragmentContainer is the tab currently selected.
     */
    private static Fragment tab(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
