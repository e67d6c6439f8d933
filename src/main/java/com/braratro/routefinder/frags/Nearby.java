/*
 * Shows a three-column grid of nearby place categories and opens a map search for the tapped one.
 * Each entry's localized label is sent to the Maps app as a geo query; when Maps cannot be
 * started, a dialog offers its store page instead. Taps are counted in the static
 * AppController.interstitialCounter. On every third tap, a loaded interstitial is shown, as long
 * as the user has not removed ads, and the map search waits until the ad is closed. pref must be
 * assigned before Load_InterstitialAdmob runs, because requestNewInterstitial reads it.
 */
package com.braratro.routefinder.frags;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braratro.routefinder.R;
import com.braratro.routefinder.Utils.AppController;
import com.braratro.routefinder.Utils.GridLayoutManagerRV;
import com.braratro.routefinder.Utils.SettingsSharedPref;
import com.braratro.routefinder.adapter.NearbyRVAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class Nearby extends Fragment implements NearbyRVAdapter.ItemClickListener{

    /**
     * Icons in grid order; they must stay index-aligned with gridViewStrings, because the adapter
     * receives both arrays and position i picks label i and image i.
     */
    private int[] gridViewImages = {
            R.drawable.airport, R.drawable.atm, R.drawable.bakery,
            R.drawable.bank, R.drawable.beautysalon, R.drawable.bookstore,
            R.drawable.busstop, R.drawable.cafe, R.drawable.carrepair,
            R.drawable.dentist, R.drawable.doctor, R.drawable.embassy,
            R.drawable.gasstation, R.drawable.gym, R.drawable.hospital,
            R.drawable.jewelrystore, R.drawable.library,
            R.drawable.mosque, R.drawable.movie, R.drawable.museum,
            R.drawable.park, R.drawable.pharamcy, R.drawable.policestation,
            R.drawable.postoffice, R.drawable.resturent,
            R.drawable.school, R.drawable.shopingmall, R.drawable.stadium,
            R.drawable.taxistand, R.drawable.trainstation, R.drawable.university,
            R.drawable.zoo};
    /**
     * Filled in onCreateView from resources, because getResources needs an attached fragment;
     * onItemClick later reads it by position to build the map query.
     */
    private String[] gridViewStrings;
    /////////////iintersetitial Ads////////////////////////

    private InterstitialAd mInterstitialAd;
    private SettingsSharedPref pref;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.nearby, container, false);
        // Created before Load_InterstitialAdmob, whose requestNewInterstitial calls
        // pref.getRemoveAdsDialog() and would fail on a null pref.
        pref = new SettingsSharedPref(getActivity());

        Load_InterstitialAdmob();

        gridViewStrings = new String[]{
                getResources().getString(R.string.nav_ti_airport),
                getResources().getString(R.string.nav_ti_atm),
                getResources().getString(R.string.nav_ti_bak),
                getResources().getString(R.string.nav_ti_bank),
                getResources().getString(R.string.nav_ti_be_sa),
                getResources().getString(R.string.nav_ti_b_store),
                getResources().getString(R.string.nav_ti_b_stop),
                getResources().getString(R.string.nav_ti_cafe),
                getResources().getString(R.string.nav_ti_car_repair),
                getResources().getString(R.string.nav_ti_dntist),
                getResources().getString(R.string.nav_ti_doc),
                getResources().getString(R.string.nav_ti_emb),
                getResources().getString(R.string.nav_ti_g_station),
                getResources().getString(R.string.nav_ti_gym),
                getResources().getString(R.string.nav_ti_hosp),
                getResources().getString(R.string.nav_ti_jewl_store),
                getResources().getString(R.string.nav_ti_lib),
                getResources().getString(R.string.nav_ti_masjid),
                getResources().getString(R.string.nav_ti_mv_thetr),
                getResources().getString(R.string.nav_ti_mesuem),
                getResources().getString(R.string.nav_ti_park),
                getResources().getString(R.string.nav_ti_pharmacy),
                getResources().getString(R.string.nav_ti_police),
                getResources().getString(R.string.nav_ti_post_off),
                getResources().getString(R.string.nav_ti_resturnt),
                getResources().getString(R.string.nav_ti_schol),
                getResources().getString(R.string.nav_ti_shoppingmall),
                getResources().getString(R.string.nav_ti_stadium),
                getResources().getString(R.string.nav_ti_taxi),
                getResources().getString(R.string.nav_ti_train),
                getResources().getString(R.string.nav_ti_uni),
                getResources().getString(R.string.nav_ti_zoo)};


        RecyclerView recyclerView;

        NearbyRVAdapter adapter;

        recyclerView = rootView.findViewById(R.id.nearby_recycler);

        adapter = new NearbyRVAdapter(getActivity(), gridViewStrings, gridViewImages);


        // Three columns, so 32 categories give 11 rows, the last holding two cells.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManagerRV(getActivity(),3);

        recyclerView.setLayoutManager(layoutManager);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }
    private void Nearbyplaces(String val){
      // Stops when the fragment has no live activity, since startActivity, getResources and the
      // dialog all need one.
      if (getActivity()==null||getActivity().isFinishing()){
          return;
      }

        try {
            // The label itself is the search text, so the query follows the device language. The
            // 0,0 coordinates leave the Maps app to search around the user rather than a fixed
            // point.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+val));
            // Limits the intent to Google Maps. If it is not installed, startActivity throws and
            // the catch block shows the install prompt.
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);

        } catch (Exception ex) {

            new LovelyStandardDialog(getActivity(), LovelyStandardDialog.ButtonLayout.HORIZONTAL)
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
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();

            Log.i("SOSException", ex.getMessage());

        }

    }

    @Override
    public void onItemClick(View view, final int position) {
        // The counter is static and shared, so it keeps its value when the fragment is recreated.
        AppController.interstitialCounter += 1;

        // The ad path needs all of these: the third tap, a settings object, ads not removed and a
        // loaded ad. For example, with the counter at 2, a tap raises it to 3, and if the ad is
        // loaded it is shown and the counter returns to 0.
        if(AppController.interstitialCounter == 3 && pref != null && !pref.getRemoveAdsDialog() && mInterstitialAd.isLoaded()){

                mInterstitialAd.show();
                AppController.interstitialCounter = 0;
                // This listener replaces the one from Load_InterstitialAdmob. The map search is
                // delayed until the ad closes, so the tapped position is captured as final.
                mInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                        super.onAdClosed();
                        AppController.interstitialShowingCounter += 1;
                        AppController.interstitialCounter = 0;
                        // The search runs only after the ad is dismissed, which keeps the ad from
                        // being covered by the Maps activity.
                        Nearbyplaces(gridViewStrings[position]);
                        // Loads the next ad so it can be ready by the next third tap.
                        requestNewInterstitial();
                    }
                });
        }
        else if(AppController.interstitialCounter == 3 ||AppController.interstitialCounter >3 ){
            // Reached when the third tap comes but the ad is not loaded or ads are removed. The
            // counter is reset anyway, so the count starts over instead of trying on each later
            // tap.
            AppController.interstitialCounter = 0;
            Nearbyplaces(gridViewStrings[position]);
        }
        else {
            Nearbyplaces(gridViewStrings[position]);
        }

    }
    ///////////////////Intersetital Ads///////////////
    private void Load_InterstitialAdmob(){
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.google_interstitial));
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }


        });
        requestNewInterstitial();
    }
    private void requestNewInterstitial() {
        // When the user has removed ads, nothing is loaded, isLoaded() stays false, and
        // onItemClick always takes the direct map path.
        if(!pref.getRemoveAdsDialog()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
