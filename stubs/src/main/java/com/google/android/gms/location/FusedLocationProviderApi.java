// Stand-in for Google Play services' fused location: the newest last known location of any provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        // Works on an unconnected client, while the real call throws IllegalStateException if the
        // client is not connected.
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
