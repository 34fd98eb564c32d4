package com.oplus.gallery.pictureeditorpage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.pictureeditorpage";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_B = "realmeedition";
  public static final String FLAVOR_P = "deviceall";
  public static final String FLAVOR_region = "export";
  public static final String FLAVOR_apilevel = "apilevelall";
  public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";
  public static final Boolean isRealmeEdition = true;
}
