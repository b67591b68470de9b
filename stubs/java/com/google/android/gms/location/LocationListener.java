// Stand-in for Google Play services (not available here): receives fused location updates.
package com.google.android.gms.location;

public interface LocationListener {
    void onLocationChanged(android.location.Location location);
}
