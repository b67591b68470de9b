/*
 * Declares the custom permission-name constant used by the application manifest.
 */
package com.fs.android.mvstrv.ec;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.fs.android.mvstrv.ee.permission.MAPS_RECEIVE";
  }
}
