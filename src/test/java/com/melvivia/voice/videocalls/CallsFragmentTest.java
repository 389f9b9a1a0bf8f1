/*
 * Tests the calls tab. After the tab is picked in MainActivity's bottom navigation,
 * CallsFragment's tab host must offer "all" and "missed" tabs, and each tab must swap in its own
 * child fragment.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import app.chats.CallMakeFragment;
import app.chats.CallReceiveFragment;
import app.chats.CallsFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallsFragmentTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    // Job 7: the all and missed tabs each show their fragment.
    @Test
    public void allAndMissedTabsShowTheirFragments() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_calls);
        TestSupport.idle();
        // The calls tab is whatever fragment occupies fragmentContainer after the navigation
        // change.
        CallsFragment calls = (CallsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        FragmentTabHost tabs = calls.tabHost;
        String[] tags = {activity.getString(R.string.all), activity.getString(R.string.missed)};
        Class<?>[] fragments = {CallReceiveFragment.class, CallMakeFragment.class};
        // The all tab is selected first.
        assertEquals(tags[0], tabs.getCurrentTabTag());
        // Visits all, then missed, then all again, so switching back is checked as well as
        // switching away.
        for (int i : new int[] {0, 1, 0}) {
            // Each tab's indicator label equals its tag string.
            assertEquals(tags[i], shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getIndicatorLabel());
            tabs.setCurrentTabByTag(tags[i]);
            TestSupport.idle();
            Fragment shown = calls.getChildFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(fragments[i].isInstance(shown));
            assertTrue(shown.getView().isShown());
            Fragment other = calls.getChildFragmentManager().findFragmentByTag(tags[1 - i]);
            // The other tab's fragment is either not created yet or detached; being merely hidden
            // would fail this check.
            assertTrue(other == null || other.isDetached());
        }
    }
}
