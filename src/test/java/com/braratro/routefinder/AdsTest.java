/*
 * Runs MainActivity, Route_Finder and SOSActivity under Robolectric and checks what the user sees
 * of ads as connectivity, time and purchase state change. Each test begins with TestSupport.reset,
 * switches connectivity with setOnline, and calls loadAds or idle before checking outcomes. The
 * retry and double-back cases move the main looper clock with advance instead of waiting. Billing
 * is faked in two ways: a reflection proxy bound as the store's service, or a direct reflective
 * call to MainActivity's onActivityResult. The remove-ads flag is read back through
 * SettingsSharedPref.
 */
package com.braratro.routefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ads.moreapps_ads.retrofit.MoreAppsActivity;
import com.android.vending.billing.IInAppBillingService;
import com.braratro.routefinder.Utils.DialogForInApp;
import com.braratro.routefinder.Utils.SettingsSharedPref;
import com.braratro.routefinder.activities.MainActivity;
import com.braratro.routefinder.activities.Route_Finder;
import com.braratro.routefinder.activities.SOSActivity;
import com.braratro.routefinder.ads.GoogleAds;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Banners, the back-press interstitial, GoogleAds' interstitial calls and the remove-ads state.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The tests expect this record to count as the remove-ads product, so its productId has to
     * equal the remove_ads_product_id string that DialogForInApp compares against.
     */
    private static final String REMOVE_ADS_PURCHASE = "{\"orderId\":\"1\",\"productId\":\"remove_ads\","
            + "\"purchaseTime\":0,\"purchaseState\":0,\"purchaseToken\":\"token\"}";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called before every test; later assertions on static counters, stored flags and
        // connectivity assume it returns them to a fresh state.
        TestSupport.reset();
    }

    private static void advance(int seconds) {
        // Advances the paused main looper's clock by the given seconds and runs whatever falls
        // due, so ten-second retries and two-second back windows are reached at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Removes the intent it returns, so each call consumes one start; null means nothing was
        // started since the previous call.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void bannerOnEachScreenGoesOnFailedLoadAndShowsOnLoad() {
        // The same online, offline, online sequence is run on each of the three screens that carry
        // a banner.
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, Route_Finder.class, SOSActivity.class)) {
            TestSupport.setOnline(true);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            View banner = controller.get().findViewById(R.id.adView);
            assertEquals(View.VISIBLE, banner.getVisibility());
            TestSupport.setOnline(false);
            TestSupport.loadAds();
            // A failed load after showing hides the banner with GONE, not INVISIBLE.
            assertEquals(View.GONE, banner.getVisibility());

            TestSupport.setOnline(true);
            // The pause and resume cycle triggers the new request, and the banner returns once
            // that request loads while online.
            controller.pause().resume();
            TestSupport.loadAds();
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }

    @Test
    public void offlineBannerRetriesEveryTenSecondsWhileTheScreenIsResumed() {
        TestSupport.setOnline(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View banner = controller.get().findViewById(R.id.adView);
        // A screen that starts offline shows its banner as INVISIBLE, which differs from the GONE
        // used after a failed reload.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        TestSupport.setOnline(true);
        // Nine seconds is short of the retry period, so nothing changes; two more seconds, eleven
        // in total, pass the tenth second, and the retry shows the banner.
        advance(9);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        advance(2);
        assertEquals(View.VISIBLE, banner.getVisibility());

        TestSupport.setOnline(false);
        controller.pause().resume();
        TestSupport.idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // While paused, 21 seconds online, more than two retry periods, must leave the banner
        // untouched, so retries run only while the screen is resumed.
        controller.pause();
        TestSupport.setOnline(true);
        advance(21);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        controller.resume();
        TestSupport.loadAds();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void destroyedScreenDropsItsBannerLoad() {
        ActivityController<SOSActivity> controller = Robolectric.buildActivity(SOSActivity.class).setup();
        View banner = controller.get().findViewById(R.id.adView);
        TestSupport.setOnline(false);
        // The load is still pending when the screen is destroyed offline; the banner staying
        // VISIBLE shows that the failure is ignored after destroy.
        controller.pause().stop().destroy();
        TestSupport.loadAds();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void removeAdsSettingTakesBannersOutAndSkipsInterstitials() {
        // The flag is set before any screen is built, so none of the three may contain an adView
        // at all.
        new SettingsSharedPref(app).setRemoveAdsDialog(true);
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adView));
        assertNull(Robolectric.buildActivity(Route_Finder.class).setup().get().findViewById(R.id.adView));
        SOSActivity sos = Robolectric.buildActivity(SOSActivity.class).setup().get();
        assertNull(sos.findViewById(R.id.adView));

        TestSupport.loadAds();
        RecyclerView grid = sos.findViewById(R.id.nearby_recycler);
        // Three taps reach the third-tap point; each tap must still start an activity at once, and
        // no dialog may appear at the end.
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertNotNull(shadowOf(sos).getNextStartedActivity());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void billingAnswersNotPurchasedAndAdsStay() {
        // No purchase is reported here, so checkinAppAdsProductID must read false and home keeps
        // its banner.
        DialogForInApp.getInstance(app).setBilling();
        TestSupport.idle();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(DialogForInApp.getInstance(app).checkinAppAdsProductID());
        assertNotNull(home.findViewById(R.id.adView));
    }

    @Test
    public void restoredRemoveAdsPurchaseTakesTheBannerOutOfHome() {
        // Store reply for getPurchases: response code 0, one purchase record and an empty
        // signature, in the parallel lists the billing library reads.
        Bundle owned = new Bundle();
        owned.putInt("RESPONSE_CODE", 0);
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(REMOVE_ADS_PURCHASE)));
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("")));
        // The proxy answers getPurchases with owned, every int-returning method with 0, and every
        // other method with null.
        IInAppBillingService store = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInAppBillingService.class},
                (proxy, method, args) -> method.getName().equals("getPurchases") ? owned : method.getReturnType() == int.class ? 0 : null);
        // Robolectric resolves the store's bind intent to this binder, and queryLocalInterface
        // hands back the proxy, so the library talks to it in-process.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        return store;
                    }
                });
        // AsyncTask work now runs on the calling thread, so billing work queued that way finishes
        // before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // Home is built before billing starts, so the banner must be taken out of a screen that is
        // already showing.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogForInApp.getInstance(app).setBilling();
        TestSupport.idle();
        assertTrue(new SettingsSharedPref(app).getRemoveAdsDialog());
        assertNull(home.findViewById(R.id.adView));
    }

    @Test
    public void purchaseResultReachingHomeTakesTheBannerOut() throws Exception {
        DialogForInApp.getInstance(app).setBilling();
        TestSupport.idle();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", REMOVE_ADS_PURCHASE)
                .putExtra("INAPP_DATA_SIGNATURE", "");
        // onActivityResult is not public, so reflection is used; the test passes request code
        // 32459 with RESULT_OK and a result that carries the remove-ads record.
        Method onActivityResult = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onActivityResult.setAccessible(true);
        onActivityResult.invoke(home, 32459, Activity.RESULT_OK, result);
        assertTrue(new SettingsSharedPref(app).getRemoveAdsDialog());
        assertNull(home.findViewById(R.id.adView));
    }

    @Test
    public void backShowsTheLoadedAdThenMoreAppsAndLoadsTheNext() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.loadAds();
        // With an ad loaded, back shows the interstitial first and starts nothing until the dialog
        // is dismissed.
        home.onBackPressed();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertNull(nextStarted(home));
        ad.dismiss();
        TestSupport.idle();
        assertEquals(MoreAppsActivity.class.getName(), nextStarted(home));

        TestSupport.loadAds();
        // The second back must show a different dialog, so a new interstitial has to be loaded
        // after the first one closes.
        home.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != ad && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Going offline before dismissing makes the close finish home instead of opening
        // MoreAppsActivity.
        TestSupport.setOnline(false);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        TestSupport.idle();
        assertTrue(home.isFinishing());
        assertNull(nextStarted(home));
    }

    @Test
    public void backWithoutAnAdOpensMoreAppsOnlyWhenOnlineWithAdsKept() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Online with ads kept and nothing loaded, back goes straight to MoreAppsActivity.
        home.onBackPressed();
        assertEquals(MoreAppsActivity.class.getName(), nextStarted(home));

        new SettingsSharedPref(app).setRemoveAdsDialog(true);
        // With ads removed, back skips MoreAppsActivity and falls through to the press-again
        // toast.
        home.onBackPressed();
        assertNull(nextStarted(home));
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineBackTwiceWithinTwoSecondsExits() {
        TestSupport.setOnline(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.loadAds();
        // Offline, the first back only toasts. After 3 seconds that window has lapsed, so the
        // second back toasts again and does not finish. A third back 1 second later falls inside
        // the window, and it finishes without opening anything.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        advance(3);
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        advance(1);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(nextStarted(home));
    }

    @Test
    public void googleAdsInterstitialCallsFollowLoadShowAndCancel() {
        GoogleAds ads = new GoogleAds(app, new AdView(app, null), true);
        // With true, the ad is shown as soon as it loads and is no longer counted as loaded.
        ads.callInterstetialAds(true);
        TestSupport.loadAds();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertFalse(ads.isInterstitialAdLoaded());

        ads.callInterstetialAds(true);
        // Cancelling after the request stops the automatic show but keeps the load, so the ad
        // stays loaded and the last dialog is unchanged.
        ads.cancelIntersitialAds();
        TestSupport.loadAds();
        assertTrue(ads.isInterstitialAdLoaded());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == shown);
        // An explicit show opens a new dialog and uses up the loaded ad.
        ads.showInterstetialAds();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != shown);
        assertFalse(ads.isInterstitialAdLoaded());

        GoogleAds interstitialOnly = new GoogleAds(app);
        // With false, the ad loads without being shown until showInterstetialAds is called.
        interstitialOnly.callInterstetialAds(false);
        TestSupport.loadAds();
        assertTrue(interstitialOnly.isInterstitialAdLoaded());
        shown = ShadowAlertDialog.getLatestAlertDialog();
        interstitialOnly.showInterstetialAds();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != shown);
    }
}
