/*
 * Runs as a started service that keeps the static latitude and longitude fields updated with the
 * device position. onStartCommand connects the Google Play services client. onConnected then
 * requests high-accuracy fused updates every second, which onLocationChanged stores, and starts a
 * one-second timer. Each tick chooses between the newest update and the fused last known location
 * through isBetterLocation. onDestroy removes the updates, disconnects the client and cancels the
 * timer.
 */
package com.brivavex.org.findmylostphonepro;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Timer;
import java.util.TimerTask;

public class AutoSendSMS2 extends Service
implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener{

    LocationRequest mLocationRequest;
    private Location mCurrentLocation;
    private GoogleApiClient mLocationClient;
    boolean error=false;
    /**
     * Static, so the latest coordinates outlive this instance. They stay null until the timer
     * first succeeds.
     */
    static Double latitude,longitude;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    Timer timer = new Timer();
    /**
     * A fix counts as significantly newer after one second.
     */
    private static final int ONE_SECOND = 1000;
    @Override
    public void onCreate() {
        super.onCreate();
        // The client is only built here; it connects when onStartCommand runs.
        mLocationClient=new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        mLocationRequest=new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(1000);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLocationClient.connect();
        // If the process is killed, the service is not restarted until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location ){
        mCurrentLocation = location;
    }
    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void onConnected(Bundle arg0) {
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                // If both locations are null, a NullPointerException is caught silently and the
                // previous coordinates stay. A null last location alone makes isBetterLocation
                // return true, so the newest update is used.
                try {
                    //if location changed/catched
                    if (mCurrentLocation != null && isBetterLocation(mCurrentLocation, mLastLocation)) {
                        latitude = mCurrentLocation.getLatitude();
                        longitude = mCurrentLocation.getLongitude();
                    }
                    //else use last known location
                    else {
                        latitude = mLastLocation.getLatitude();
                        longitude = mLastLocation.getLongitude();
                    }
                } catch (Exception e) {
                }
            }
        },0,1000);

    }

    /**
     * Keeps a fix that is more than a second newer and drops one more than a second older. Within
     * that window, a smaller accuracy radius wins. So does a newer fix that is no less accurate,
     * or a newer fix from the same provider that is at most 200 m worse. For example, with a delta
     * of 500 ms and radii of 150 and 20, accuracyDelta is 130, which is not significant, so the
     * result is true only if the providers match.
     */
    protected boolean isBetterLocation (Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > ONE_SECOND;
        boolean isSignificantlyOlder = timeDelta < -ONE_SECOND;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return true;

        } else if (isSignificantlyOlder) {
            return false;
        }

        // The float difference is truncated to int, so radii less than a metre apart count as
        // equal.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(location.getProvider(),currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        }
        else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Compares providers so that two nulls count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }



    @Override
    public void onConnectionSuspended(int arg0) {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
        }
        // Updates are removed only when the client is connected, but disconnect and timer
        // cancellation always run.
        mLocationClient.disconnect();
        timer.cancel();
    }
}
