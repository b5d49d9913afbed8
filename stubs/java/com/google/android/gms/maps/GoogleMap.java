// Stand-in for Google Maps' GoogleMap: it keeps the camera and the listeners it is given and draws
// nothing (the renderer of Google Play services is not on these machines).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Stores its listeners but never calls them, unlike the library, which reports camera moves and
 * idles.
 */
public class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.builder(null).build();
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap() {
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ignored here; the library throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Jumps at once, with no animation.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    public void addMarker(MarkerOptions options) {
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }
}
