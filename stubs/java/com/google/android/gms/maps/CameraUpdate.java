// Stand-in for Google Play services maps (not available here): a camera move.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Works out the new camera itself: before layout (size 0) a bounds move fits a one-pixel map,
 * where Google Maps throws, and latitude is scaled flat rather than by Mercator.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move, for a map of the given size in pixels. */
    CameraPosition apply(CameraPosition from, int width, int height) {
        if (bounds != null) {
            double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
            double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            int w = Math.max(width - 2 * padding, 1);
            int h = Math.max(height - 2 * padding, 1);
            double zoomLng = Math.log(w * 360.0 / (256.0 * lngSpan)) / Math.log(2);
            double zoomLat = Math.log(h * 170.0 / (256.0 * latSpan)) / Math.log(2);
            float z = (float) Math.max(2, Math.min(21, Math.min(zoomLng, zoomLat)));
            return new CameraPosition(bounds.getCenter(), z);
        }
        LatLng t = target != null ? target : from.target;
        float z = !Float.isNaN(zoom) ? zoom : from.zoom + zoomBy;
        return new CameraPosition(t, Math.max(2, Math.min(21, z)));
    }
}
