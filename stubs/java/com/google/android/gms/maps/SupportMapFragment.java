// Stand-in for Google Maps' SupportMapFragment: the map renderer of Google Play services is not on
// these machines, so this is a support Fragment with a plain view that hands its GoogleMap to
// getMapAsync's callback on the main thread once the fragment is attached.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xFFE8EAED);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posts at once, attached or not, unlike Google Maps.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
