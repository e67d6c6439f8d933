/*
 * Drives a cold start the way a launcher would: it asks the package manager for the package's
 * launch intent, builds whatever activity that intent names, and waits on the wall clock for that
 * activity to finish. It then runs the main looper, follows the intent the splash started into a
 * freshly built MainActivity, and checks the toolbar title. TestSupport.reset runs first, so
 * dialog and ad counters left by an earlier test cannot change this one's path.
 */
package com.braratro.routefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.braratro.routefinder.activities.MainActivity;
import com.braratro.routefinder.activities.SplashActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity, then the home screen it
 * opens, whose title and tabs are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherSplashOpensHomeAndFinishes() throws Exception {
        TestSupport.reset();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent only carries a class name, so the class is loaded by name; the
        // unchecked cast is what the method's SuppressWarnings covers.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(SplashActivity.class, launcher);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Sleeps in 50 ms steps, at most 100 times (5000 ms), and stops as soon as the splash is
        // finishing; if it never finishes, the loop just ends and the asserts below fail.
        for (int waited = 0; waited < 5000 && !splash.isFinishing(); waited += 50) {
            Thread.sleep(50);
        }
        // Flushes work already due on the main looper before the started intent is read.
        TestSupport.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building from the intent the splash sent gives the home screen the same intent it would
        // get on a device.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        System.out.println("Toolbar title: " + ((TextView) home.findViewById(R.id.toolbar_title_main)).getText());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
        assertEquals("Route Finder", ((TextView) home.findViewById(R.id.toolbar_title_main)).getText().toString());
    }
}
