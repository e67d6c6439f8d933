package com.braratro.routefinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.braratro.routefinder.Utils.AppController;
import com.braratro.routefinder.Utils.DialogForInApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the tests share: the app's static state cleared between tests, the network switched, the
 * main looper run.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void reset() throws Exception {
        // The field is reached by reflection because it is not visible here; setting it on a null
        // receiver clears the static value.
        Field instance = DialogForInApp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DialogForInApp.bp = null;
        AppController.interstitialCounter = 0;
        AppController.interstitialShowingCounter = 0;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idle() {
        // Runs only the tasks already due; ad answers that are posted with a delay stay queued
        // until loadAds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the ad stand-ins answer the loads asked for so far. */
    static void loadAds() {
        // Moves the clock one second, past AdRequest.LOAD_TIME_MS (500 ms), so each load posted
        // before this call gets its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
