package com.oplus.gallery.foundation.archv2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  /** Whether it is a debug version. */
  public static final boolean DEBUG = false;

  /** Library package name. */
  public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.foundation.archv2";

  /** Current build type. */
  public static final String BUILD_TYPE = "release";

  /**
   * Current product flavor.
   * combine{@link #FLAVOR_B} and {@link #FLAVOR_P}.
   * @see #FLAVOR_B
   * @see #FLAVOR_P
   * @see #FLAVOR_region
   * @see #FLAVOR_apilevel
   * @see #isRealmeEdition
   */
  public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";

  /**
   * Current product's brand flavor.
   * brand of product.
   * @see #FLAVOR_P
   * @see #FLAVOR
   * @see #isRealmeEdition
   */
  public static final String FLAVOR_B = "realmeedition";

  /**
   * Current product's Project id flavor.
   * project id of product.
   * @see #FLAVOR_B
   * @see #FLAVOR
   * @see #isRealmeEdition
   */
  public static final String FLAVOR_P = "deviceall";
  public static final String FLAVOR_region = "export";
  public static final String FLAVOR_apilevel = "apilevelall";

  /**
   * Whether it is the brand edition.
   * @see #FLAVOR_P
   * @see #FLAVOR_B
   * @see #FLAVOR
   */
  public static final Boolean isRealmeEdition = true;
}
