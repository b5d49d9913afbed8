// Stand-in for Google Maps' Polyline: a line on the map, with its points and an id.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private static int count;

    private final String id = "pl" + count++;
    private List<LatLng> points = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}
