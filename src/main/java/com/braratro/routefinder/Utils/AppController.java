package com.braratro.routefinder.Utils;

/**
 * Counters shared by every screen that can show the third-tap interstitial.
 */
public class AppController {
    // Taps since the last interstitial chance; Nearby, Route_Finder and SOSActivity all count here.
    public static int interstitialCounter = 0;
    // How many interstitials were shown and closed.
    public static int interstitialShowingCounter = 0;
}
