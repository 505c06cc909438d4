/*
 * Hosts the locations map inside R.id.map and manages the location permissions it needs. Each
 * onResume checks coarse and fine location, requests both when either is missing, and adds the
 * LocationsMapFragment once they are granted. onPause removes the map again, so it is attached
 * only while this fragment is resumed. onActivityCreated checks Google Play Services and shows
 * their error dialog when they are unavailable. Creating the view sets the toolbar colour and back
 * navigation, and onDestroyView removes the back navigation.
 */
package com.sollador.nfaas.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sollador.androidcommons.fragment.BaseFragment;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;

public class LocationsFragment extends BaseFragment {
	/**
	 * Request code matched in onRequestPermissionsResult; one request with this code covers both
	 * location permissions.
	 */
	private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;

	private LocationsMapFragment mapFragment;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_locations, null);
		
		MainActivity activity = (MainActivity) getActivity();
		activity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
		activity.setBackNavigation();

		Logger.logContentView("location", "fragment", "Location");

		return rootView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

		try {
        	int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        	if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
        		int requestCode = 1122;
        		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
        		dialog.show();
        	}
		} catch (Exception e) {
			// A failure during the check is only logged, and the screen carries on without the
			// dialog.
			Log.e("", "", e);
		}
    }

	private void requestMapPermission() {
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION},
					MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
		} else {
			loadMapFragment();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION: {
				// Only the first result, the coarse permission, decides; the fine permission's
				// result is not checked before the map loads.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					loadMapFragment();
				} else {
					((MainActivity) getActivity()).showPermissionDenied("Location");
				}
				return;
			}
		}
	}

    @Override
    public void onDestroyView() {
    	super.onDestroyView();

    	((MainActivity) getActivity()).removeBackNavigation();
    }

    @Override
    public void onPause() {
    	//remove the map fragment while paused
    	if (mapFragment != null) {
    		// commitAllowingStateLoss lets the removal go through even when the activity state has
    		// already been saved during pause.
    		getActivity().getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
    		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
    	}

    	super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();

		// Runs on every resume, so the map is added back after each pause; with both permissions
		// already granted this goes straight to loadMapFragment.
		requestMapPermission();
    }

	private void loadMapFragment() {
		// One map fragment instance is reused across pause and resume, and replace swaps whatever
		// R.id.map holds for it.
		if (mapFragment == null) {
			mapFragment = new LocationsMapFragment();
		}
		getFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commitAllowingStateLoss();
	}
}
