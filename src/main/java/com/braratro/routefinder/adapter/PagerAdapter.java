/*
 * Builds a new fragment each time the pager asks for a page: Home at position 0 and Nearby at any
 * other position. The count passed to the constructor therefore decides how many pages exist.
 */
package com.braratro.routefinder.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.braratro.routefinder.frags.Home;
import com.braratro.routefinder.frags.Nearby;

/**
 * Pages of the home screen: the first tab, then Nearby.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    private final int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int numOfTabs) {
        // Only the page currently on screen is brought to RESUMED; the other kept fragments stop
        // at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Home();
        }
        return new Nearby();
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
