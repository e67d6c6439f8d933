/*
 * Checks MainActivity's home screen under Robolectric, each test starting from TestSupport.reset.
 * The first test checks that the tab bar and the pager follow each other in both directions. The
 * second checks that the first launch seeds a visited list in the default SharedPreferences and
 * that a later launch leaves it alone. The third checks that the first tab's two buttons start
 * Route_Finder and SOSActivity.
 */
package com.braratro.routefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

import com.braratro.routefinder.activities.MainActivity;
import com.braratro.routefinder.activities.Route_Finder;
import com.braratro.routefinder.activities.SOSActivity;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void tabsAndPagerFollowEachOther() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Nearby", tabs.getTabAt(1).getText().toString());
        // The pager's count must match the two tabs, Home first and Nearby second.
        assertEquals(2, pager.getAdapter().getCount());

        // Selecting a tab must move the pager, and moving the pager must select the tab.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void firstLaunchSeedsVisitedListOnce() throws Exception {
        SharedPreferences store = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The NEW flag is read with a default of true, so false shows the first launch wrote it.
        assertFalse(store.getBoolean("NEW", true));
        JSONObject visited = new JSONObject(store.getString("jsonVisited", null));
        // The seeded JSON holds a visited array with two entries.
        assertEquals(2, visited.getJSONArray("visited").length());

        // A marker replaces the seeded value; if it survives the second launch, seeding was
        // skipped.
        store.edit().putString("jsonVisited", "kept").apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("kept", store.getString("jsonVisited", null));
    }

    @Test
    public void firstTabOpensRouteFinderAndSos() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.route_finder_btn).performClick();
        assertEquals(Route_Finder.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.sos_btn).performClick();
        assertEquals(SOSActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Each click starts exactly one activity, and nothing else is left queued.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
