/*
 * Shows the outlets passed in the launching Intent as pins on a map and moves the camera so all of
 * them fit. getIntentBuilder puts the list into the Intent, initAfterViews reads it back and
 * requests the map only when the list has entries, and onMapReady adds one marker per outlet.
 * onMapReady also collects every position into bounds and animates to them once the map has
 * loaded.
 */
package com.ralnevo.thepizzacompany.outlet;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.db.Outlet;
import com.ralnevo.thepizzacompany.utils.Lists;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_outlet_maps)
public class OutletMapsActivity extends BaseSubActivity implements OnMapReadyCallback {
    /**
     * The extra key under which the outlet list travels between getIntentBuilder and
     * initAfterViews.
     */
    public static final String EXTRA_OUTLETS = "EXTRA_OUTLETS";

    public static OutletMapsActivity_.IntentBuilder_ getIntentBuilder(Fragment fragment, List<Outlet> outlets) {
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        return OutletMapsActivity_.intent(fragment).parcelableArrayListExtra(EXTRA_OUTLETS, (ArrayList<? extends Parcelable>) outlets);
    }

    @FragmentById
    SupportMapFragment fragmentMaps;

    /**
     * Stays null when the Intent has no EXTRA_OUTLETS extra.
     */
    List<Outlet> mOutlets;

    @AfterViews
    public void initAfterViews() {
        setTitle(R.string.outlets);

        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.containsKey(EXTRA_OUTLETS)) {
            mOutlets = getIntent().getParcelableArrayListExtra(EXTRA_OUTLETS);
        }

        // A null or empty list never requests the map, so onMapReady always sees at least one
        // outlet; LatLngBounds.Builder.build throws IllegalStateException when no point was
        // included.
        if (!Lists.isCollectionEmpty(mOutlets)) {
            fragmentMaps.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Only the my-location layer needs fine or coarse location; markers and camera movement
        // happen without it.
        if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        // Each outlet's position widens the bounds, so the final box covers all the markers.
        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
        for (Outlet item : mOutlets) {
            LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
            boundBuilder.include(latLng);
            MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin)).
                    position(latLng).
                    title(item.getName(getApplicationContext())).
                    snippet(item.getAddress());
            googleMap.addMarker(markerOptions);
        }
        // The 10 is padding in pixels between the outermost markers and the map edge.
        final CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngBounds(boundBuilder.build(), 10);

        // A bounds-based camera update needs the map's size to be known, so the animation waits
        // for the loaded callback instead of running at once.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                googleMap.animateCamera(cameraUpdate);
            }
        });
    }
}
