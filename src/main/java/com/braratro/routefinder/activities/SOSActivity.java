/*
 * Lists seven emergency place types in a grid and sends the chosen one to the Google Maps app as a
 * search. The adapter reports taps to onItemClick, which uses the same third-tap interstitial rule
 * as Route_Finder through the shared AppController counter. When an ad shows, the search waits
 * until it closes; otherwise Nearbyplaces runs at once. If Maps is missing, a dialog offers its
 * store page or closes the screen. The banner follows the lifecycle through GoogleAds.
 */
package com.braratro.routefinder.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braratro.routefinder.R;
import com.braratro.routefinder.Utils.AppController;
import com.braratro.routefinder.Utils.GridLayoutManagerRV;
import com.braratro.routefinder.Utils.SettingsSharedPref;
import com.braratro.routefinder.adapter.SOSRVAdapter;
import com.braratro.routefinder.ads.GoogleAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

/**
 * Shows a grid of emergency place types and opens a Google Maps search
 * for the one the user selects.
 */

public class SOSActivity extends AppCompatActivity implements SOSRVAdapter.ItemClickListener {

    SOSRVAdapter nearbyRecycler_adapter;
    RecyclerView nearby_recyclerview;
    String plc;
    private InterstitialAd mInterstitialAd;
    private SettingsSharedPref pref;
    private GoogleAds googleAds;
    /**
     * The labels are also the Maps query text. They are kept in the same order as gridViewImages,
     * entry for entry, and onItemClick indexes this array by the tapped position.
     */
    private String[] gridViewStrings = {
            "Dentist",
            "Doctor",
            "Fire Station",
            "Hospital",
            "Physiotherapist",
            "Pharmacy",
            "Police"
    };

    private int[] gridViewImages = {
            R.drawable.dentist_sos,
            R.drawable.doctor_sos,
            R.drawable.fire_station_sos,
            R.drawable.hospital_sos,
            R.drawable.physio_sos,
            R.drawable.pharamcy_sos,
            R.drawable.police_sos,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        // pref comes first because initializeAds, Load_InterstitialAdmob and the tap handler all
        // read it.
        pref = new SettingsSharedPref(this);
        initializeAds();
        Load_InterstitialAdmob();
        nearby_recyclerview = findViewById(R.id.nearby_recycler);
        nearbyRecycler_adapter = new SOSRVAdapter(this, gridViewStrings, gridViewImages);
        nearby_recyclerview.setLayoutManager(new GridLayoutManagerRV(this, 3));
        // The listener is attached before the adapter is set, so onItemClick receives taps from
        // the first bind.
        nearbyRecycler_adapter.setClickListener(this);
        nearby_recyclerview.setAdapter(nearbyRecycler_adapter);
    }

    /**
     * Opens a Google Maps search for the given place type.
     *
     * @param plc the place type to search for
     */
    public void Nearbyplaces(String plc) {

        // Both isFinishing checks stop Maps from being started, or a dialog from being attached,
        // once this activity is on its way out.
        if (!isFinishing()) {
            try {
                Intent StartMaps = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + plc));
                StartMaps.setPackage("com.google.android.apps.maps");
                startActivity(StartMaps);

            } catch (Exception e) {
                if (!isFinishing()) {
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.DodgerBlue)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(getString(R.string.info_startmaps))
                            .setMessage(getString(R.string.msg_startmaps))
                            .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel also finishes this activity, returning the user to
                                    // the previous screen.
                                    finish();
                                }
                            })
                            .show();
                    Log.i("SOSException", e.getMessage());
                }

            }
        }
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Same shared counter as Route_Finder. If it stands at 2, this tap makes 3 and, with ads
        // allowed and one loaded, shows the interstitial and resets to 0.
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
                    // The search runs only after the ad is dismissed, then a fresh interstitial is
                    // requested because a shown one is spent.
                    Nearbyplaces(gridViewStrings[position]);
                    requestNewInterstitial();
                }
            });
        } else {
            // A third tap with no ad shown still resets the count, so the next chance comes three
            // taps later.
            if (AppController.interstitialCounter == 3 || AppController.interstitialCounter > 3) {
                AppController.interstitialCounter = 0;
            }
            Nearbyplaces(gridViewStrings[position]);
        }


    }


    /**
     * Builds the interstitial from the resource unit id; its onAdLoaded listener is later replaced
     * by the one set in onItemClick.
     */
    public void Load_InterstitialAdmob() {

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

    public void requestNewInterstitial() {
        // Nothing is requested while getRemoveAdsDialog is true, which leaves isLoaded false so
        // taps go straight to Nearbyplaces.
        if (!pref.getRemoveAdsDialog()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        googleAds.destroyAds();
    }

    /**
     * Must run after setContentView. When ads are off, the banner is removed from bottom_layout
     * and GoogleAds gets false.
     */
    private void initializeAds() {
        AdView mAdView = findViewById(R.id.adView);
        RelativeLayout relativeLayout = findViewById(R.id.bottom_layout);
        if (pref.getRemoveAdsDialog()) {
            googleAds = new GoogleAds(getApplicationContext(), mAdView, false);
            relativeLayout.removeView(mAdView);
        } else {
            googleAds = new GoogleAds(getApplicationContext(), mAdView, true);
        }
    }

    /**
     * googleAds is set in onCreate before this runs; the banner starts here, stops in onPause and
     * is released in onDestroy.
     */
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
