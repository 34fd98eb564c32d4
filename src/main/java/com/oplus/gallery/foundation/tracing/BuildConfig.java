package com.oplus.gallery.foundation.tracing;

/**
 * Build constants of this library.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.foundation.tracing";
  public static final String BUILD_TYPE = "release";

  /**
   * flavor
   */
  public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";

  /**
   * f:owner Within a flavor dimension
   */
  public static final String FLAVOR_B = "realmeedition";

  /**
   * f:{@flavor_product}Dimension
   */
  public static final String FLAVOR_P = "deviceall";

  /**
   * f:{@apilevel}Dimension
   */
  public static final String FLAVOR_apilevel = "apilevelall";

  /**
   * f:{@flavor_region}Dimension
   */
  public static final String FLAVOR_region = "export";

  /**
   * 变种的常量
   */
  public static final Boolean isRealmeEdition = true;
}
