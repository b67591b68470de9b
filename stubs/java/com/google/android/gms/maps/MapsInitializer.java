// Stand-in for Google Play services maps (not available here): nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
