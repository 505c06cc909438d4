/*
 * Fragment that inflates location_details and fills it with a location's title and category taken
 * from its arguments.
 */
package com.sollador.nfaas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sollador.nfaas.R;
import com.sollador.nfaas.dto.LocationDTO;

/**
 * The details of the location whose map marker was tapped, passed as "key_location".
 */
public class LocationDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.location_details, container, false);
        // Arguments must hold a LocationDTO under key_location; without them, this line or the
        // next throws NullPointerException.
        LocationDTO location = getArguments().getParcelable("key_location");
        ((TextView) rootView.findViewById(R.id.label)).setText(location.getTitle());
        ((TextView) rootView.findViewById(R.id.description)).setText(location.getCategory());
        return rootView;
    }
}
