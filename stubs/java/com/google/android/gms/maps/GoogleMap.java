// Stand-in for Google Play services maps (not available here; no map renderer): keeps what the
// code gives it (markers, camera, listeners) and shows each marker as a plain row that a user can
// tap; a tapped marker opens its info window, which can be tapped in turn.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera as plain state: every move, animateCamera included, lands at once and calls the
 * camera-change listener inside the same call, where Google Maps animates the move.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    private FrameLayout surface;
    private LinearLayout rows;
    private View infoWindow;

    /** Called by SupportMapFragment with the view the map is shown in. */
    void attach(FrameLayout surface) {
        this.surface = surface;
        rows = new LinearLayout(surface.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        surface.addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoWindow();
                if (mapClickListener != null) {
                    // Gives the camera target, not the tapped spot that Google Maps passes.
                    mapClickListener.onMapClick(camera.target);
                }
            }
        });
        for (Marker m : markers) {
            addRow(m);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        addRow(marker);
        return marker;
    }

    private void addRow(final Marker marker) {
        if (rows == null) {
            return;
        }
        TextView row = new TextView(rows.getContext());
        row.setText(marker.getTitle());
        row.setTextColor(0xFF000000);
        row.setPadding(8, 8, 8, 8);
        if (marker.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon().getResourceId(), 0, 0, 0);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                if (!consumed) {
                    moveTo(new CameraPosition(marker.getPosition(), camera.zoom));
                    showInfoWindow(marker);
                }
            }
        });
        rows.addView(row);
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View view = null;
        if (infoWindowAdapter != null) {
            // The adapter's view is added as a live view, so taps reach its children, and
            // getInfoContents' view is shown without a frame; Google Maps draws the info window as
            // a still image inside its default frame.
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            TextView text = new TextView(surface.getContext());
            text.setText(marker.getTitle() + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
            text.setBackgroundColor(0xFFFFFFFF);
            text.setTextColor(0xFF000000);
            view = text;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = view;
        surface.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    private void hideInfoWindow() {
        if (infoWindow != null && surface != null) {
            surface.removeView(infoWindow);
        }
        infoWindow = null;
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
        if (rows != null) {
            rows.removeAllViews();
        }
    }

    private void moveTo(CameraPosition position) {
        camera = position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public void moveCamera(CameraUpdate update) {
        int w = surface == null ? 0 : surface.getWidth();
        int h = surface == null ? 0 : surface.getHeight();
        moveTo(update.apply(camera, w, h));
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stored: Google Maps checks for a location permission here and throws a
     * SecurityException without one.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The argument is ignored and nothing is returned; Google Maps returns whether indoor maps
     * could be turned on.
     */
    public void setIndoorEnabled(boolean enabled) {
    }

    /** The device's last known location while the my-location layer is on, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled || surface == null) {
            return null;
        }
        return LocationServices.FusedLocationApi.getLastLocation(
                new GoogleApiClient.Builder(surface.getContext()).build());
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The map has no tiles to load: the callback runs as soon as the main looper gets to it. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }
}
