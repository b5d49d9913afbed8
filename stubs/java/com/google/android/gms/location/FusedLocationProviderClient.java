// Stand-in for Google Play services' fused location client: it asks the framework LocationManager
// for GPS fixes and hands each one to the callback as a LocationResult.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A second request with the same callback replaces the first, as the framework does for one listener. */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = listeners.get(callback);
        if (listener == null) {
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(new LocationResult(location));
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
            };
            listeners.put(callback, listener);
        }
        // Only GPS fixes are requested, timed by the request's fastest interval alone, so priority
        // and the normal interval are ignored, unlike Play services' fused provider. A null looper
        // means the main looper here rather than the caller's.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.fastestInterval,
                request.smallestDisplacement, listener, looper != null ? looper : Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
