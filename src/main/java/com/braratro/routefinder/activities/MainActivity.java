/*
 * Main screen that shows two tabs over a ViewPager and manages a banner ad, a full-screen
 * interstitial and the back-button flow. onCreate builds the settings before initializeAds, which
 * reads them to decide whether the banner stays. The googleAds object created there is then
 * started in onResume, stopped in onPause and destroyed in onDestroy. On first launch it seeds a
 * stored JSON list of visited entries. Back presses go through showFbAdifPossible, which picks
 * between the interstitial, the more-apps screen and a double-press exit.
 */
package com.braratro.routefinder.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ads.moreapps_ads.retrofit.MoreAppsActivity;
import com.blankj.utilcode.util.TimeUtils;
import com.braratro.routefinder.R;
import com.braratro.routefinder.Utils.DialogForInApp;
import com.braratro.routefinder.Utils.SettingsSharedPref;
import com.braratro.routefinder.Utils.TinyDB;
import com.braratro.routefinder.adapter.PagerAdapter;
import com.braratro.routefinder.ads.GoogleAds;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements DialogForInApp.DateChangeListener {
    TinyDB tinyDB;
    /**
     * Set by the first back press that neither shows an ad nor opens the more-apps screen, and
     * cleared again 2000 ms later; a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private SettingsSharedPref pref;
    private GoogleAds googleAds;

    InterstitialAd fbinterstitial;
    /**
     * Fetched lazily in onResume; the null check means the date-change listener is registered only
     * on the first resume.
     */
    private DialogForInApp dgForinApp;
    private AdView adviewm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be created before initializeAds, which reads the remove-ads flag from it.
        pref = new SettingsSharedPref(this);
        initializeAds();


        // Loaded at startup so it may be ready by the first back press; showFbAdifPossible only
        // shows it if isAdLoaded reports true.
        fbinterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));
        fbinterstitial.loadAd();

        Toolbar mActionBarToolbar = findViewById(R.id.toolbar_actionbar_main);
        TextView mTitleTextView = mActionBarToolbar.findViewById(R.id.toolbar_title_main);
        mTitleTextView.setText(getResources().getString(R.string.app_name));


        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.nav_bar_title)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.nav_bar_title_nearby)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        tinyDB = new TinyDB(MainActivity.this);
        // Only whether the "NEW" key exists is checked, not its value, so initTinyDB writes it and
        // the seeding runs once per install's storage.
        if (tinyDB.isKeyExist("NEW") == false) {
            initTinyDB();
        }

        final ViewPager viewPager = findViewById(R.id.pager);
        // Given the tab count (two here) so the number of pages matches the tabs added above.
        PagerAdapter adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping pages updates the selected tab, and the tab listener below moves the pager on a
        // tap, so the two stay in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // googleAds is always assigned in onCreate through initializeAds, so it is set by the time
        // this runs.
        googleAds.destroyAds();
    }


    private void initializeAds() {
        adviewm = findViewById(R.id.adView);
        RelativeLayout relativeLayout = findViewById(R.id.bottom_layout);
        // With the remove-ads flag set, the banner view is taken out of the bottom layout and
        // GoogleAds gets false; otherwise it gets true and the banner stays.
        if (pref.getRemoveAdsDialog()) {
            googleAds = new GoogleAds(getApplicationContext(), adviewm, false);
            relativeLayout.removeView(adviewm);
        } else {
            googleAds = new GoogleAds(getApplicationContext(), adviewm, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // handleActivityResult returning false means the result was not consumed by bp, so
            // only then does the superclass handle it; a NullPointerException from this call is
            // logged and the result is dropped.
            if (!DialogForInApp.bp.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        } catch (NullPointerException e) {
            Log.e("NUll", e.getMessage());

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        googleAds.startAdsCall();
        if (pref == null) {
            pref = new SettingsSharedPref(this);
        }
        // Both branches repeat the same banner check: if checkinAppAdsProductID passes and the
        // remove-ads flag is set, the banner is removed from the bottom layout.
        if (dgForinApp == null) {
            dgForinApp = DialogForInApp.getInstance(getApplicationContext());
            dgForinApp.setDateChangeListener(this);
            if (dgForinApp.checkinAppAdsProductID()) {
                RelativeLayout relativeLayout = findViewById(R.id.bottom_layout);
                if (pref.getRemoveAdsDialog()) {
                    if (adviewm != null)
                        relativeLayout.removeView(adviewm);

                }
            }
        } else {
            if (dgForinApp.checkinAppAdsProductID()) {
                RelativeLayout relativeLayout = findViewById(R.id.bottom_layout);
                if (pref.getRemoveAdsDialog()) {
                    if (adviewm != null)
                        relativeLayout.removeView(adviewm);

                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        googleAds.stopAdsCall();
    }

    // Seeds the stored visited list with sample entries on first launch
    private void initTinyDB() {

        // Builds {"visited":[entry, entry]}, each entry holding id, address, date, lat and lng as
        // strings, and stores it as text under "jsonVisited"; a JSONException is only printed and
        // the method carries on.
        JSONObject visitedEntry1 = new JSONObject();
        try {
            visitedEntry1.put("id", "3");
            visitedEntry1.put("address", "NAME OF STUDENT");
            visitedEntry1.put("date", TimeUtils.getNowDate());
            visitedEntry1.put("lat", "3rd");
            visitedEntry1.put("lng", "Arts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject visitedEntry2 = new JSONObject();
        try {
            visitedEntry2.put("id", "2");
            visitedEntry2.put("address", "NAME OF STUDENT2");
            visitedEntry2.put("date", TimeUtils.getNowDate().toString());
            visitedEntry2.put("lat", "4rd");
            visitedEntry2.put("lng", "scicence");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();

        jsonArray.put(visitedEntry1);
        jsonArray.put(visitedEntry2);

        JSONObject finalObject = new JSONObject();
        try {
            finalObject.put("visited", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tinyDB.putBoolean("NEW", false);
        tinyDB.putString("jsonVisited", finalObject.toString());
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so leaving the screen happens only through the
        // paths in showFbAdifPossible.
        showFbAdifPossible();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager
                cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network and is treated as offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The order is: show the interstitial if it is loaded; else, if ads are not removed and the
     * device is online, open the more-apps screen; else use the double-press exit. For example,
     * offline with no ad loaded, the first press shows the toast and a second press within 2 s
     * calls finishAffinity.
     */
    void showFbAdifPossible() {

        if (fbinterstitial.isAdLoaded()) {
            fbinterstitial.show();
        } else {
            if (!pref.getRemoveAdsDialog() && isNetworkAvailable()) {
                startActivity(new Intent(this, MoreAppsActivity.class));
            } else {
                if (doubleBackToExitPressedOnce) {
                    finishAffinity();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // The Handler is created on the thread running the back press, so the reset runs
                // there after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
        // The listener is set on every call; dismissal is reported later, after the ad shown above
        // has been closed.
        fbinterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Online, a new interstitial is loaded for the next press and the more-apps screen
                // opens; offline, only this activity finishes.
                if (isNetworkAvailable()) {
                    fbinterstitial.loadAd();
                    startActivity(new Intent(MainActivity.this, MoreAppsActivity.class));
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    @Override
    public void onDateChange() {

        // Calling onResume again reruns the banner check with the already-set dgForinApp, and also
        // calls startAdsCall again.
        onResume();
    }
}
