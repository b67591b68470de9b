// Stand-in for Google Play services (not available here): an API a client can be built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    public Api() {
    }
}
