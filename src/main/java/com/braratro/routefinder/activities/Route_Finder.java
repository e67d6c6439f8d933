/*
 * Lets the user type a destination and hands it to the Google Maps app as a text search. The Go
 * button and the layout around it run the same handler. It bumps a tap counter kept in
 * AppController. On the third tap, if ads are not turned off and an interstitial is loaded, it
 * shows the interstitial and opens Maps only after the ad closes; otherwise Maps opens at once.
 * The banner is driven by GoogleAds, whose start, stop and destroy calls follow the activity
 * lifecycle.
 */
package com.braratro.routefinder.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braratro.routefinder.R;
import com.braratro.routefinder.Utils.AppController;
import com.braratro.routefinder.Utils.SettingsSharedPref;
import com.braratro.routefinder.ads.GoogleAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class Route_Finder extends AppCompatActivity {

    /**
     * The destination is read fresh on each click, and again when an interstitial closes.
     */
    EditText destination;
    Button go;
    RelativeLayout gobtn_lay;
    Toolbar mToolbar;
    AppBarLayout mAppBarLayout;
    /**
     * Created in Load_InterstitialAdmob; the click handlers swap in their own listener right after
     * showing the ad.
     */
    private InterstitialAd mInterstitialAd;
    private SettingsSharedPref pref;
    /**
     * Set in initializeAds during onCreate. The lifecycle overrides call it without a null check,
     * so onCreate must reach initializeAds first.
     */
    private GoogleAds googleAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route__finder);
        mToolbar = findViewById(R.id.toolbar);
        mAppBarLayout = findViewById(R.id.id_toolbar_container);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.nav_routef);
        mToolbar.setNavigationOnClickListener(v -> finish());
        // pref must exist before initializeAds and Load_InterstitialAdmob, since both read
        // getRemoveAdsDialog through it.
        pref = new SettingsSharedPref(this);
        // Runs after setContentView because it looks up the banner views, and it sets googleAds
        // before onResume needs it.
        initializeAds();
        Load_InterstitialAdmob();
        destination = findViewById(R.id.editText);
        go = findViewById(R.id.gobtn);
        gobtn_lay = findViewById(R.id.gobtnlay);
        // The layout around the Go button gets the same handler as the button, so a tap on either
        // counts toward the interstitial.
        gobtn_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is static in AppController, so taps here and item taps in
                // SOSActivity add up together; for example, two taps here and then one there reach
                // 3.
                AppController.interstitialCounter++;
                // An ad is shown only when all four conditions hold. pref is null-checked before
                // use, and mInterstitialAd must already exist from onCreate.
                if (AppController.interstitialCounter == 3 && pref != null && !pref.getRemoveAdsDialog() && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    AppController.interstitialCounter = 0;
                    // This listener replaces the one set in Load_InterstitialAdmob, so the
                    // destination is read and Maps is opened only once the user dismisses the ad.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AppController.interstitialShowingCounter++;
                            AppController.interstitialCounter = 0;
                            // Empty text has length 0, so the length test alone decides: input of
                            // two characters or fewer, such as "NY", gets the toast, while "Rome"
                            // goes to Maps.
                            if (destination.getText().toString().equals("") || (destination.getText().toString().length() <= 2)) {
                                Toast.makeText(getApplicationContext(), "Please enter your destination first", Toast.LENGTH_SHORT).show();
                            } else {
                                StartMaps(destination.getText().toString());
                            }
                            // Requests the next interstitial after the close, because an
                            // interstitial that has been shown is spent; until it loads, isLoaded
                            // is false and a third tap takes the direct path.
                            requestNewInterstitial();
                        }
                    });
                } else {
                    // Reaching 3 without an ad (ads off or none loaded) still resets to 0, so the
                    // next chance comes three taps later; the >3 test also catches any larger
                    // value in the shared counter.
                    if (AppController.interstitialCounter == 3 || AppController.interstitialCounter > 3) {
                        AppController.interstitialCounter = 0;
                    }
                    if (destination.getText().toString().equals("") || (destination.getText().toString().length() <= 2)) {
                        Toast.makeText(getApplicationContext(), "Please enter your destination first", Toast.LENGTH_SHORT).show();
                    } else {
                        StartMaps(destination.getText().toString());
                    }
                }
            }
        });
        // Same logic as the layout handler above; a change to the ad or input rule has to be made
        // in both, and in SOSActivity.onItemClick.
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.interstitialCounter++;
                if (AppController.interstitialCounter == 3 && pref != null && !pref.getRemoveAdsDialog() && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    AppController.interstitialCounter = 0;
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AppController.interstitialShowingCounter++;
                            AppController.interstitialCounter = 0;
                            if (destination.getText().toString().equals("") || (destination.getText().toString().length() <= 2)) {
                                Toast.makeText(getApplicationContext(), "Please enter your destination first", Toast.LENGTH_SHORT).show();
                            } else {
                                StartMaps(destination.getText().toString());
                            }
                            requestNewInterstitial();
                        }
                    });
                } else {
                    if (AppController.interstitialCounter == 3 || AppController.interstitialCounter > 3) {
                        AppController.interstitialCounter = 0;
                    }
                    if (destination.getText().toString().equals("") || (destination.getText().toString().length() <= 2)) {
                        Toast.makeText(getApplicationContext(), "Please enter your destination first", Toast.LENGTH_SHORT).show();
                    } else {
                        StartMaps(destination.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * When getRemoveAdsDialog is true, GoogleAds is built with false and the banner view is
     * detached from its parent; otherwise it gets true and the view stays.
     */
    private void initializeAds() {
        AdView mAdView = findViewById(R.id.adView);
        RelativeLayout relativeLayout = findViewById(R.id.layoutRelative);
        if (pref.getRemoveAdsDialog()) {
            googleAds = new GoogleAds(getApplicationContext(), mAdView, false);
            relativeLayout.removeView(mAdView);
        } else {
            googleAds = new GoogleAds(getApplicationContext(), mAdView, true);
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name. getIdentifier returns 0 when
     * the resource is absent, so the method then returns 0 instead of throwing.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A geo URI with 0,0 and a q parameter asks Maps to search by text. Uri.encode percent-escapes
     * the input, so "New York" becomes "New%20York".
     */
    public void StartMaps(String place) {
        try {
            Intent StartMaps = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + Uri.encode(place)));
            // Pinning the Maps package means a device without it has no handler; startActivity
            // then throws ActivityNotFoundException, which is caught below.
            StartMaps.setPackage("com.google.android.apps.maps");
            startActivity(StartMaps);

        } catch (Exception e) {
            // The positive button tries the market: scheme and, if no store app handles it, falls
            // back to the Play Store web page for Maps.
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.DodgerBlue)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(getResources().getString(R.string.dialog_title))
                    .setMessage(getResources().getString(R.string.dialog_msg))
                    .setPositiveButton(getResources().getString(R.string.dialog_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.dialog_no), new View.OnClickListener() {
                        // Declining adds no action here, unlike SOSActivity, whose Cancel closes
                        // the screen.
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            Log.i("SOSException", e.getMessage());
        }
    }

    /**
     * Creates the interstitial with the unit id from resources and requests the first ad; this
     * must run before any click handler reads mInterstitialAd.
     */
    private void Load_InterstitialAdmob() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.google_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        requestNewInterstitial();

    }

    /**
     * Skips loading while getRemoveAdsDialog is true, which leaves isLoaded false so the handlers
     * open Maps directly.
     */
    private void requestNewInterstitial() {
        if (!pref.getRemoveAdsDialog()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Banner calls track visibility: started in onResume, stopped in onPause, released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        googleAds.destroyAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        googleAds.startAdsCall();
    }

    @Override
    protected void onPause() {
        super.onPause();
        googleAds.stopAdsCall();
    }
}
