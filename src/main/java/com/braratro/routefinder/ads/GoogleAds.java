package com.braratro.routefinder.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.braratro.routefinder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps one banner AdView and one interstitial. The first constructor drives the banner. The
 * second sets showads but leaves adview null, so only the interstitial methods may be called on
 * that instance.
 */
public class GoogleAds {
    private final static String LOG_TAG = "Ads";
    private Context context;
    private AdView adview;
    private boolean showads;
    private boolean isShowInterstitial = false;
    private boolean isInterstitialLoaded = false;
    private InterstitialAd mInterstitialAd;

    // This handler is used for ping the runnable in specified time.
    private final Handler adsHandler = new Handler();
    // This value is used for set handler call time in milleseconds.
    private int timerValue=3000;
    // This value is used for set Network refresh call in milleseconds.
    private int mNetworkTime=10000;

    // Handler and Runnable are used for ping the ads refresh in particular time.
    // This runnable is working like timer.
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            Log.v(LOG_TAG, "Recall");
            updateUIAds();
        }
    };
    /*
    Constructor:
    Here funtion is initiated with three arguments.

    1. Context context:
    This is context which shows the ads.

    2. AdView adview:
    This is xml view which is used to load and show the ads according to screen.

    3. Boolean showads:
    If this values is pass as false then ads are not fetched from server.
    */
    public GoogleAds(Context context, AdView adview, Boolean showads) {
        this.showads = showads;
        this.context = context;
        this.adview = adview;
        // Initial visibility follows the network state even when showads is false. The listener
        // below only takes over once requests start.
        if (isNetworkConnected()) {
            this.adview.setVisibility(View.VISIBLE);
        } else {
            this.adview.setVisibility(View.INVISIBLE);
        }

        setAdsListener();
    }

    /*
    startAdsCall resumes the banner and posts the runnable sendUpdatesToUI
    which performs the ads refresh method call.
    stopAdsCall removes this runnable again.
    */
    public void startAdsCall(){
        if(showads){
            Log.i(LOG_TAG, "Starts");
            this.adview.resume();
            // Clearing pending posts first keeps repeated start calls from queuing several refresh
            // runnables at once.
            adsHandler.removeCallbacks(sendUpdatesToUI);
            // A delay of 0 still runs the refresh on a later pass of the main looper, not inside
            // this call.
            adsHandler.postDelayed(sendUpdatesToUI, 0);
        }

    }

    /*
    stopAdsCall removes the pending ads refresh call.
    adview.pause() is the method to freeze banner ads view updates.
    */
    public void stopAdsCall(){
        if(showads){
            Log.e(LOG_TAG, "Ends");
            adsHandler.removeCallbacks(sendUpdatesToUI); // stop Runnable
            adview.pause();
        }
    }

    /*
    destroyAds destroys the banner view and frees its reference.
    */
    public void destroyAds(){
        if(showads){
            Log.e(LOG_TAG, "Destroy");
            adview.destroy();
            // Once adview is null, no other banner method may be called on this instance, since
            // they all use adview.
            adview = null;
        }
    }

    /*
    updateUIAds:
    This method checks the network connection if network is available then ads refresh request is send
    else the banner is hidden and the check is repeated after mNetworkTime.
    */
    private void updateUIAds(){
        // When connected, one request is sent and the runnable is not posted again, so polling
        // ends here.
        if(isNetworkConnected()){
            // Update the set ads view.
            if(showads){
                Log.e("UpdateUILOG","Update UI ('New AD Request Generated')" );
                try{
                    final AdRequest request = new AdRequest.Builder()
                            .build();
                    adview.loadAd(request);
                }catch(RuntimeException e){
                    Log.e("runtimeAtLoadAd","GoogleAds:90 "+e.getMessage());
                }
            }
        }else{

            // From the first offline pass on, retries run every mNetworkTime, which is 10000 ms,
            // until a pass finds a network.
            timerValue = mNetworkTime;
            adview.setVisibility(View.INVISIBLE);
            // This removeCallbacks function removes the pending posts of the runnable.
            adsHandler.removeCallbacks(sendUpdatesToUI);
            //This postDelayed() method is used to delay an runnable from execution.
            adsHandler.postDelayed(sendUpdatesToUI, timerValue);

        }
    }

    /*
    setAdsListener method check that ads showads flag is true or not.
    if flag is true then the listener is set on the banner.
    */
    private void setAdsListener(){
        if(showads){
            adview.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d(LOG_TAG, "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // GONE also frees the banner's layout space, unlike the INVISIBLE used while
                    // offline. onAdLoaded makes it visible again.
                    adview.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(LOG_TAG, "onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    Log.d(LOG_TAG, "onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    Log.d(LOG_TAG, "onAdLoaded");
                    // Code to be executed when an ad finishes loading.
                    adview.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /*
    This method is used to check the network connection is available or not.
    return boolean result as true/false
    */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = null;
        NetworkInfo ni = null;
        // A SecurityException leaves ni null, so a lookup the app may not make reads as "not
        // connected".
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }

        // All three checks must pass; a null NetworkInfo means no active network.
        return ni != null && ni.isConnected() && ni.isAvailable();
    }

    /**
     * Interstitial-only constructor.
     */
    public GoogleAds(Context context) {
        this.showads = true;
        this.context = context;
        this.isInterstitialLoaded = false;
    }



    public void callInterstetialAds(final boolean chkShowAd) {

        if(showads){
            // Each call builds a new InterstitialAd and drops the previous one, resetting both
            // flags for it.
            this.isInterstitialLoaded = false;
            this.isShowInterstitial = true;

            this.mInterstitialAd = new InterstitialAd(context);
            this.mInterstitialAd.setAdUnitId(context.getString(R.string.google_interstitial));
            AdRequest.Builder adBuilder = new AdRequest.Builder();

            this.mInterstitialAd.loadAd(adBuilder.build());


            this.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.v("interstitial Ad","Loaded");
                    isInterstitialLoaded = true;
                    // isShowInterstitial lets cancelIntersitialAds, if called before loading
                    // finishes, stop the automatic show.
                    if (chkShowAd && isShowInterstitial) {
                        showInterstetialAds();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d(LOG_TAG, "onAdFailedToLoad: " + getErrorReason(errorCode));
                }

                @Override
                public void onAdClosed() {
                    Log.d("interstitial Ad","Closed");
                    isInterstitialLoaded = false;
                }
            });
        }
    }


    public void showInterstetialAds() {

        if(showads){
            this.isShowInterstitial = true;
            // The loaded flag is cleared even when nothing gets shown below.
            this.isInterstitialLoaded = false;
            // mInterstitialAd is set only in callInterstetialAds, so that must have run first.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.e("interstitial Ad","No Ad");
            }
        }
    }

    public void cancelIntersitialAds() {
        if(showads){
            this.isShowInterstitial = false;
        }
    }

    public boolean isInterstitialAdLoaded() {
        return this.isInterstitialLoaded;
    }

    /**
     * Codes not listed here give an empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorMessage = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorMessage = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorMessage = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorMessage = "No fill";
                break;
        }

        return errorMessage;
    }
}
