// Stand-in for Google Maps' CameraUpdate: a new zoom, or a whole new camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;
    private final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return position != null ? position : CameraPosition.builder(current).zoom(zoom).build();
    }
}
