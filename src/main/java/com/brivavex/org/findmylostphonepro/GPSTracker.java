/*
 * Takes one snapshot of the device's last known position when constructed, asking GPS first and
 * the network provider only if GPS gave nothing. The two getters read that snapshot.
 * canGetLocation asks the providers again at each call, so it can be true while the getters still
 * return 0.0.
 */
package com.brivavex.org.findmylostphonepro;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known position from the GPS or network provider. Latitude and longitude are 0.0
 * when no provider knows a position.
 */
public class GPSTracker {
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Order matters: once a provider returns a non-null position, the null check skips the
        // rest, so GPS wins over network. An enabled GPS with no stored position falls through to
        // network.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }
}
