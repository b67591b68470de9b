/*
 * Exposes one permission name as a constant for code that references it.
 */
package com.fs.android.mvstrv.library;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.fs.android.mvstrv.gb.permission.MAPS_RECEIVE";
    }
}
