package com.braratro.routefinder.adapter;

import android.content.Context;

/**
 * Grid of emergency place types; it lays out and reports taps as the Nearby grid does.
 */
public class SOSRVAdapter extends NearbyRVAdapter {
    public SOSRVAdapter(Context context, String[] labels, int[] images) {
        super(context, labels, images);
    }
}
