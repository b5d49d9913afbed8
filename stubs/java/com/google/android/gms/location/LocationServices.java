// Stand-in for Google Play services location (com.google.android.gms.location), whose service
// app is not on these machines. Location hands on to the framework LocationManager's GPS provider.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
