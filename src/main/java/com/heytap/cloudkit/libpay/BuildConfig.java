package com.heytap.cloudkit.libpay;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.heytap.cloudkit.libpay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_region = "oversea";
  public static final String FLAVOR_netrequest = "taphttp";
  public static final String FLAVOR = "overseaTaphttp";
  public static final String versionName = "2.2.5";
  public static final boolean isExp = Boolean.parseBoolean("true");
}
