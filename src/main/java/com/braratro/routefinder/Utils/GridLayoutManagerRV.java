package com.braratro.routefinder.Utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid of spanCount columns for the place grids.
 */
public class GridLayoutManagerRV extends GridLayoutManager {
    public GridLayoutManagerRV(Context context, int spanCount) {
        super(context, spanCount);
    }
}
