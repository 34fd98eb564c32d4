package com.oplus.cast.api;

public final class BuildConfig {
  public static final boolean DEBUG = true;

  public static final String LIBRARY_PACKAGE_NAME = "com.oplus.cast.api";

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "";

  public static final String VERSION_NAME = "1.0";

  @Deprecated
  public static final String APPLICATION_ID = "com.oplus.cast.api";

  public static final int VERSION_CODE = 1;
}
