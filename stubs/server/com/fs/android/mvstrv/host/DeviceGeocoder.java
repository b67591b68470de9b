// The device's geocoding service, which the host lacks. Robolectric's Geocoder shadow keeps its
// answer per Geocoder, and the app makes a new Geocoder for each lookup, so this shadow keeps one
// answer for all of them: the addresses a test (or the start) says the device would give.
// Use it with @Config(shadows = DeviceGeocoder.class).
package com.fs.android.mvstrv.host;

import android.location.Address;
import android.location.Geocoder;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class DeviceGeocoder {
    private static final List<Address> addresses = new ArrayList<Address>();

    /** The addresses every lookup gets from now on (none: the device knows no address). */
    public static void answer(List<Address> list) {
        synchronized (addresses) {
            addresses.clear();
            addresses.addAll(list);
        }
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        synchronized (addresses) {
            return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }
    }
}
