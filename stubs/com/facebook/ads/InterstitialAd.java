// Stand-in for Audience Network's InterstitialAd (the SDK is served by no reachable registry). It runs
// on the Google Mobile Ads stand-in: a load succeeds when a network is connected, else onError gets
// AdError.NETWORK_ERROR; show() opens a placeholder dialog whose dismissal calls
// onInterstitialDismissed on the listener set at that time.
package com.facebook.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAd implements Ad {
    private final com.google.android.gms.ads.InterstitialAd ad;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        ad = new com.google.android.gms.ads.InterstitialAd(context);
        ad.setAdUnitId(placementId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adListener != null) adListener.onAdLoaded(InterstitialAd.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adListener != null) adListener.onError(InterstitialAd.this, AdError.NETWORK_ERROR);
            }

            @Override
            public void onAdOpened() {
                if (adListener != null) adListener.onInterstitialDisplayed(InterstitialAd.this);
            }

            @Override
            public void onAdClosed() {
                if (adListener != null) adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        ad.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public void show() {
        ad.show();
    }
}
