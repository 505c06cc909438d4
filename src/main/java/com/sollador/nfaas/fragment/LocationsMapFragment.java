/*
 * Shows service locations as category icons on a Google map and opens a detail screen when a
 * marker's info window is clicked. After the view exists, onActivityCreated requests the map
 * asynchronously. onMapReady then centres the camera on the last known device location, or on (0,
 * 0) when none is found, clears the map and starts getData. getData posts a fixed-coordinate XML
 * query in the background, parses the reply into locations and adds one marker per entry on the
 * main thread. Each marker is tied back to its entry through the marker title and the entry id
 * stored as its snippet.
 */
package com.sollador.nfaas.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sollador.androidcommons.dialog.BasicDialog;
import com.sollador.androidcommons.fragment.FragmentHelper;
import com.sollador.androidcommons.rest.ConnHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.dto.LocationDTO;
import com.sollador.nfaas.dto.LocationsDTO;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.simpleframework.xml.core.Persister;

public class LocationsMapFragment extends TransparentSupportMapFragment implements LocationListener,
		GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

	/**
	 * Null until onMapReady; setMapMarkers returns early while it is still null.
	 */
	private GoogleMap map;
	private LocationManager locationManager;
	private final float currentZoomLevel = 5.0f;
	/**
	 * Starts at (0, 0) and is replaced only when findLocation returns a fix.
	 */
	private LatLng currentLocation;
	/**
	 * Replaced as a whole by getData; setMapMarkers and getLocationFromMarker read it on the main
	 * thread.
	 */
	private List<LocationDTO> locations;

	public LocationsMapFragment() {
		currentLocation = new LatLng(0, 0);
		locations = new ArrayList<LocationDTO>();
	}
	
    /**
     * Sliding-menu full-screen touch is turned back on when the map pauses and off again in
     * onResume.
     */
    @Override
    public void onPause() {
    	((MainActivity) getActivity()).enableFullScreenTouchModeForSlidingMenu(true);
    	
    	super.onPause();
    }

    @Override
    public void onResume() {
		((MainActivity) getActivity()).enableFullScreenTouchModeForSlidingMenu(false);
    	
    	super.onResume();
    }

    @Override
    public void onDestroyView() {
    	// Unregisters this fragment in case findLocation registered it for updates;
    	// locationManager was set in onCreateView.
    	locationManager.removeUpdates(this);
    	super.onDestroyView();
    }
	
	// Function to get current location of phone if possible
	private Location findLocation() {
		Location loc = null;
		try {
			boolean checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean checkNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// With neither GPS nor network enabled, a toast is shown and null is returned without
			// asking for updates.
			if (!checkGPS && !checkNetwork) {
				Toast.makeText(getActivity(), "Unable to acquire location", Toast.LENGTH_LONG).show();
			} else {
				Criteria criteria = new Criteria();
				// An empty Criteria with enabledOnly true chooses among enabled providers only.
				String bestProvider = locationManager.getBestProvider(criteria, true);
				loc = locationManager.getLastKnownLocation(bestProvider);
				if (loc == null) {
					// Registers this fragment for updates when no cached fix exists, until its view
					// is destroyed. onLocationChanged is empty, so a new fix is only picked up by a
					// later getLastKnownLocation call.
					locationManager.requestLocationUpdates(bestProvider, 0, 0, this);
					loc = locationManager.getLastKnownLocation(bestProvider);
				}
			}
		} catch (Throwable e) {
			// Any Throwable, such as a SecurityException from location calls without permission,
			// is logged and loc is returned as it stands, possibly null.
			Logger.e("", "", e);
		}
		return loc;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// An exception here is only logged; getMapAsync is then never reached or never
			// registers, and onMapReady does not run.
			MapsInitializer.initialize(getActivity().getApplicationContext());
			getMapAsync(this);
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	// Set your current location
	private void myLocation() {
		Location location = findLocation();
		if (location != null) {
			currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
		}
		// Turns on the my-location layer whether or not a fix was found; it needs location
		// permission, which LocationsFragment obtains before adding this fragment.
		map.setMyLocationEnabled(true);
	}

    @Override
    public void onMapReady(GoogleMap googleMap) {
		map = googleMap;

    	//Enable map controls and center on the current location
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setCompassEnabled(true);

		myLocation();

		// newLatLng moves only the centre and keeps the map's current zoom.
		CameraUpdate center = CameraUpdateFactory.newLatLng(currentLocation);

		map.moveCamera(center);

		// recenter on the current location when an info window is clicked
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(currentZoomLevel);
				CameraUpdate center = CameraUpdateFactory.newLatLng(currentLocation);
				map.moveCamera(center);
				map.animateCamera(zoom);
				map.getUiSettings().setZoomControlsEnabled(true);
			}
		});
		
		setupMap();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        
		// Set before the map callback can run, since findLocation and onDestroyView both use it.
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        //Make the map's surface views transparent
		setMapTransparent((ViewGroup) v);

		// The notice appears on each view creation until its OK listener stores FIRST_TIME_MAP as
		// false.
		if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("FIRST_TIME_MAP", true)) {
			BasicDialog.createOkDialogWithListener(getActivity(), "", 
					"Not all military installations are reflected on this map, only those " +
					"with Family Service Centers.", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor =
							PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
					editor.putBoolean("FIRST_TIME_MAP", false);
					editor.apply();
					editor.commit();
				}
			}).show();
		}

        return v;
    }
    
    /**
     * Walks the view tree depth first. For example, a FrameLayout holding a SurfaceView and a
     * nested layout gets the SurfaceView made transparent directly and the nested layout searched
     * by recursion.
     */
    private void setMapTransparent(ViewGroup group) {
	    int childCount = group.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        View child = group.getChildAt(i);

	        if (child instanceof ViewGroup) {
	            setMapTransparent((ViewGroup) child);
	        } else if (child instanceof SurfaceView) {
	            child.setBackgroundColor(Color.TRANSPARENT);
	        }
	    }
	}

	private void setupMap() {
		// Removes markers from any earlier load before getData adds the new set.
		map.clear();
		
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// getLocationFromMarker throws IllegalStateException when no loaded entry matches
				// the clicked marker.
				LocationDTO locDTO = getLocationFromMarker(marker);
				
				Bundle arguments = new Bundle();
				// The entry is passed as a Parcelable under "key_location" for
				// LocationDetailsFragment.
				arguments.putParcelable("key_location", locDTO);

				LocationDetailsFragment locDetailFrag = new LocationDetailsFragment();
				locDetailFrag.setArguments(arguments);
				FragmentHelper.navigate(((AppCompatActivity) getActivity()).getSupportFragmentManager(), locDetailFrag);
			}	
		});
		
		getData();
	}

	private void setMapMarkers() {
		// A null list, or a map that is not ready yet, leaves the map without markers.
		if (locations == null) return;
		
		if (map == null) return;
		 
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				// Only the marker title is filled in, so the id kept in the snippet is not
				// displayed.
				View v = getActivity().getLayoutInflater().inflate(R.layout.marker_infowindow, null);
	            TextView tv = (TextView)v.findViewById(R.id.text);
	            tv.setText(marker.getTitle());
	            return v;
			}
		});
		
		Map<String, BitmapDescriptor> mapIcons = new HashMap<String, BitmapDescriptor>();
		mapIcons.put("Army", BitmapDescriptorFactory.fromResource(R.drawable.btn_map_army));
		mapIcons.put("Marine", BitmapDescriptorFactory.fromResource(R.drawable.btn_map_marines));
		mapIcons.put("Coast Guard", BitmapDescriptorFactory.fromResource(R.drawable.btn_map_cg));
		mapIcons.put("Air Force", BitmapDescriptorFactory.fromResource(R.drawable.btn_map_af));
		
		for (LocationDTO loc : locations) {
			MarkerOptions marker = new MarkerOptions();
			
			LatLng location = new LatLng(loc.getLatitude(), loc.getLongitude());
	
			// Categories other than the four keys, including null, get the btn_map_ffsc icon;
			// matching is exact, so "Marines" would not match "Marine".
			if (mapIcons.containsKey(loc.getCategory())) {
				marker.icon(mapIcons.get(loc.getCategory()));
			} else {
				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.btn_map_ffsc));
			}
	    	marker.position(location);
			marker.title(loc.getTitle());
			marker.snippet(loc.getId()); // Used for finding out which marker was clicked
			// The options are kept on the entry so that getLocationFromMarker can compare their
			// snippet later.
			loc.setMarker(marker);
	        
	        map.addMarker(marker); 
		}
	}
	
	/**
	 * Linear search that needs both the title and the stored snippet to equal the clicked
	 * marker's; the first match wins, and every entry must already have had setMarker called.
	 */
	private LocationDTO getLocationFromMarker(Marker marker) {
		for (LocationDTO loc : locations) {
			if (loc.getTitle().equals(marker.getTitle()) && loc.getMarker().getSnippet().equals(marker.getSnippet())) {
				return loc;
			} 
		}
		
		throw new IllegalStateException("Location cannot be determined from marker.");
	}

	private void getData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String serviceURL = getString(R.string.serviceURL);
					URL url = new URL(serviceURL);

					// post body uses a fixed location
					String postBody = String.format(Locale.US, "<location latitude='%.2f' longitude='%.2f' />", 
							44.9f, -93.4f);
					// With Locale.US the body is always "<location latitude='44.90'
					// longitude='-93.40' />", whatever the device position or locale.
					Log.i("Info",  url.getPath());
					Log.i("Info",  getString(R.string.serviceURL));
					Log.i("Info", postBody);
					String responseXML = ConnHelper.post(getString(R.string.serviceURL) + "/locations", postBody);

					Log.i("Info",responseXML);
					// Simple XML maps the reply onto LocationsDTO; a network or parse failure is
					// caught below and leaves the previous list in place.
					LocationsDTO rsp = new Persister().read(LocationsDTO.class, responseXML);
					locations = rsp.getLocations();
				} catch (Exception e) {
					Logger.e("", "", e);
				} 

				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread even after a failed load, so the markers come from
				// whatever list is current.
				setMapMarkers(); 
			}
		}.execute();
	}

	public static String convertStreamToString(InputStream inputStream) {
	    // "\\A" matches only at the start of input, so the whole stream comes back as one token;
	    // an empty stream gives "".
	    Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
	    return scanner.hasNext() ? scanner.next() : "";
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
