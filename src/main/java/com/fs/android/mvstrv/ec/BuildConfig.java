package com.fs.android.mvstrv.ec;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
