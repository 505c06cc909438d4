/*
 * Drives the locations map under Robolectric: each test starts a consenting user through
 * TestSupport, taps the locations tile, and then checks what the map, its dialogs and the location
 * manager show. The first test grants both location permissions beforehand, so the map opens after
 * the first-time notice. The second grants none and answers the activity's own permission request
 * with denials. locationRequests gathers pending requests across every provider, so a test can
 * tell whether the map is still listening.
 */
package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.fragment.LocationDetailsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    @Test
    public void theMapShowsOneMarkerPerLocationWithItsBranchIconAndOpensDetails() {
        // Granted before start so the tile needs no runtime request; without it the tile follows
        // the path of the second test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startWithConsent();
        click(main, R.id.locations);

        assertTrue(dialogMessage().contains("Not all military installations are reflected on this map"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the dialog's handler run, and that handler is what
        // stores the FIRST_TIME_MAP flag read next.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences().getBoolean("FIRST_TIME_MAP", true));

        GoogleMap map = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers may not exist when the fragment is first reached, so waitFor idles the main
        // looper until exactly five are present.
        waitFor(() -> map.getMarkers().size() == 5);
        // With no last fix the map asks for location updates, until it is left.
        assertFalse(locationRequests().isEmpty());
        List<String> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Each entry joins the snippet with the icon's resource entry name, so one string
            // comparison checks both order and branch icon.
            markers.add(marker.getSnippet() + " " + main.getResources().getResourceEntryName(marker.getIcon().getResourceId()));
        }
        // Nearest to the posted location first.
        assertEquals("[L2 btn_map_army, L5 btn_map_af, L1 btn_map_ffsc, L3 btn_map_marines, L4 btn_map_cg]", markers.toString());
        // Index 3 is the fourth entry in the order asserted above, the L3 marker with the marines
        // icon.
        Marker marine = map.getMarkers().get(3);
        assertEquals("Marine Family Center", ((TextView) map.getInfoWindowAdapter().getInfoContents(marine).findViewById(R.id.text)).getText().toString());

        // Calling the registered listener directly plays the tap on the info window; the idle then
        // lets the fragment transaction commit before content is read.
        map.getOnInfoWindowClickListener().onInfoWindowClick(marine);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof LocationDetailsFragment);
        assertEquals("[Marine Family Center, Marine]", texts(content(main).getView()).toString());
        // An empty list after leaving the map shows that the updates requested earlier were
        // removed.
        assertEquals("[]", locationRequests().toString());
    }

    @Test
    public void withoutThePermissionTheDeniedDialogShows() {
        MainActivity main = startWithConsent();
        click(main, R.id.locations);
        // Nothing was granted, so tapping the tile left a pending request; its code and
        // permissions are handed back with two denials.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogMessage().contains("Location permission is needed to use this feature."));
        // No map fragment is added when permission is refused.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.map));
    }

    /**
     * Collects what the shadowed LocationManager holds for every provider; an empty list means
     * nothing is listening for location.
     */
    private static List<Object> locationRequests() {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        List<Object> requests = new ArrayList<>();
        for (String provider : manager.getAllProviders()) {
            requests.addAll(shadowOf(manager).getLocationRequests(provider));
        }
        return requests;
    }
}
