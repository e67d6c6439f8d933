package com.braratro.routefinder.frags;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.braratro.routefinder.R;
import com.braratro.routefinder.activities.Route_Finder;
import com.braratro.routefinder.activities.SOSActivity;

/**
 * First home tab: the way to the Route Finder and SOS screens.
 */
public class Home extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager attaches the page view itself.
        View rootView = inflater.inflate(R.layout.home, container, false);
        // getActivity() is the host activity; the buttons can be clicked only while the view is
        // attached, and that is when the host is set.
        rootView.findViewById(R.id.route_finder_btn).setOnClickListener(v -> startActivity(new Intent(getActivity(), Route_Finder.class)));
        rootView.findViewById(R.id.sos_btn).setOnClickListener(v -> startActivity(new Intent(getActivity(), SOSActivity.class)));
        return rootView;
    }
}
