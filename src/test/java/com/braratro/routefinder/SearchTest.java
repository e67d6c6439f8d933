/*
 * Each test builds screens under Robolectric, taps grid cells or buttons, and reads the next
 * started intent. That intent must be an ACTION_VIEW geo query pinned to the Maps package.
 * withoutMaps makes activity starts fail unless an intent is registered, which brings up the
 * install dialog; press clicks its buttons. AppController's static tap counter is shared by all
 * three screens. search therefore zeroes it before each Route Finder search, while the
 * interstitial tests count taps across screens.
 */
package com.braratro.routefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braratro.routefinder.Utils.AppController;
import com.braratro.routefinder.activities.MainActivity;
import com.braratro.routefinder.activities.Route_Finder;
import com.braratro.routefinder.activities.SOSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Maps searches of the Nearby tab, Route Finder and SOS, their install dialog, and the
 * interstitial that every third tap across the three may show.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private static final String MAPS = "com.google.android.apps.maps";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static RecyclerView nearbyGrid(MainActivity home) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        TestSupport.idle();
        return (RecyclerView) ((ViewGroup) home.findViewById(R.id.pager)).getChildAt(1);
    }

    private static void tap(RecyclerView grid, int position) {
        // The cell must already be laid out; otherwise findViewHolderForAdapterPosition returns
        // null and the click throws.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void assertMapsSearch(Activity from, String uri) {
        Intent maps = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals(uri, maps.getData().toString());
        assertEquals(MAPS, maps.getPackage());
    }

    private static void withoutMaps() {
        // With activity checks on, Robolectric refuses any start whose intent has no registered
        // resolve info, so the Maps intent fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static androidx.appcompat.app.AlertDialog installDialog() {
        // The install dialog is an AppCompat dialog, so it is read through ShadowDialog, not
        // ShadowAlertDialog.
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        installDialog().getButton(button).performClick();
        // Idling runs work the click queued on the main looper before the caller asserts.
        TestSupport.idle();
    }

    private static void search(Route_Finder finder, String text, int control) {
        // Zeroing the shared counter keeps each search below the third tap, so no interstitial
        // comes in between.
        AppController.interstitialCounter = 0;
        ((EditText) finder.findViewById(R.id.editText)).setText(text);
        finder.findViewById(control).performClick();
    }

    @Test
    public void nearbyTabSearchesTheTappedPlace() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = nearbyGrid(home);
        // 32 places in 3 columns; position 1 must be ATM with the atm icon.
        assertEquals(32, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("ATM", ((TextView) cell.findViewById(R.id.grid_label)).getText().toString());
        assertEquals(R.drawable.atm, shadowOf(((ImageView) cell.findViewById(R.id.grid_icon)).getDrawable()).getCreatedFromResId());

        cell.performClick();
        // The tapped label becomes the query text, giving geo:0,0?q=ATM.
        assertMapsSearch(home, "geo:0,0?q=ATM");
    }

    @Test
    public void nearbyWithoutMapsOffersTheInstall() {
        withoutMaps();
        // Registering the Play web page gives the Yes button a target while Maps itself stays
        // unresolvable.
        Intent playPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MAPS));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(playPage, new ResolveInfo());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = nearbyGrid(home);

        tap(grid, 0);
        androidx.appcompat.app.AlertDialog dialog = installDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Google Maps not found", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(home.getString(R.string.dialog_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No closes the dialog and starts nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(grid, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(playPage.getData(), shadowOf(home).getNextStartedActivity().getData());

        // Once the market scheme also resolves, Yes must open it rather than the web page.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MAPS));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        tap(grid, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(store.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void routeFinderSearchesTheTypedDestination() {
        Route_Finder finder = Robolectric.buildActivity(Route_Finder.class).setup().get();
        search(finder, "Oslo", R.id.gobtn);
        assertMapsSearch(finder, "geo:0,0?q=Oslo");
        search(finder, "Central Park", R.id.gobtnlay);
        // The space in "Central Park" must be encoded as %20 in the query.
        assertMapsSearch(finder, "geo:0,0?q=Central%20Park");

        // Both the empty string and the two-letter "NY" count as too short for both controls; each
        // must toast and start nothing.
        for (String tooShort : new String[]{"", "NY"}) {
            for (int control : new int[]{R.id.gobtn, R.id.gobtnlay}) {
                ShadowToast.reset();
                search(finder, tooShort, control);
                assertEquals("Please enter your destination first", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(finder).getNextStartedActivity());
            }
        }

        ViewGroup toolbar = finder.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, the navigation button among them, and
        // the screen must then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(finder.isFinishing());
    }

    @Test
    public void routeFinderWithoutMapsOffersTheInstallAndStays() {
        withoutMaps();
        Route_Finder finder = Robolectric.buildActivity(Route_Finder.class).setup().get();
        search(finder, "Oslo", R.id.gobtn);
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining leaves Route Finder open, unlike SOS, which closes.
        assertFalse(finder.isFinishing());
    }

    @Test
    public void sosGridSearchesTheTappedEmergency() {
        SOSActivity sos = Robolectric.buildActivity(SOSActivity.class).setup().get();
        RecyclerView grid = sos.findViewById(R.id.nearby_recycler);
        // Seven emergency types; position 3 must search for Hospital.
        assertEquals(7, grid.getAdapter().getItemCount());
        tap(grid, 3);
        assertMapsSearch(sos, "geo:0,0?q=Hospital");
    }

    @Test
    public void sosWithoutMapsCancelClosesSos() {
        withoutMaps();
        SOSActivity sos = Robolectric.buildActivity(SOSActivity.class).setup().get();
        tap((RecyclerView) sos.findViewById(R.id.nearby_recycler), 6);
        // SOS titles its install dialog with info_startmaps, not with Nearby's title.
        assertEquals(sos.getString(R.string.info_startmaps),
                ((TextView) installDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(sos.isFinishing());
    }

    @Test
    public void everyThirdTapAcrossScreensShowsALoadedInterstitialFirst() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView nearby = nearbyGrid(home);
        Route_Finder finder = Robolectric.buildActivity(Route_Finder.class).setup().get();
        SOSActivity sos = Robolectric.buildActivity(SOSActivity.class).setup().get();
        RecyclerView emergencies = sos.findViewById(R.id.nearby_recycler);
        TestSupport.loadAds();

        // Tap one is on Nearby and tap two on Route Finder; both search at once because the count
        // is still below three.
        tap(nearby, 0);
        assertMapsSearch(home, "geo:0,0?q=Airport");
        ((EditText) finder.findViewById(R.id.editText)).setText("Oslo");
        finder.findViewById(R.id.gobtn).performClick();
        assertMapsSearch(finder, "geo:0,0?q=Oslo");
        // The third tap, on SOS, shows the loaded interstitial and holds the Dentist search until
        // the ad closes, so one counter spans all three screens.
        tap(emergencies, 0);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertNull(shadowOf(sos).getNextStartedActivity());
        ad.dismiss();
        TestSupport.idle();
        assertMapsSearch(sos, "geo:0,0?q=Dentist");
        // Closing the ad runs the held search and counts exactly one shown ad.
        assertEquals(1, AppController.interstitialShowingCounter);

        TestSupport.loadAds();
        // After a reload, three more taps reach the next third tap and must show a new dialog.
        tap(emergencies, 1);
        tap(emergencies, 1);
        tap(emergencies, 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != ad && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void thirdTapWithoutALoadedAdSearchesAtOnceAndRestartsTheCount() {
        // Offline, no interstitial loads, so the third Pharmacy tap searches at once, the counter
        // goes back to 0 and no dialog appears.
        TestSupport.setOnline(false);
        SOSActivity sos = Robolectric.buildActivity(SOSActivity.class).setup().get();
        RecyclerView grid = sos.findViewById(R.id.nearby_recycler);
        TestSupport.loadAds();
        for (int i = 0; i < 3; i++) {
            tap(grid, 5);
            assertMapsSearch(sos, "geo:0,0?q=Pharmacy");
        }
        assertEquals(0, AppController.interstitialCounter);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
