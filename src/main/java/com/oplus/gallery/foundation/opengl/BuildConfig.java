package com.oplus.gallery.foundation.opengl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.foundation.opengl";

  public static final boolean DEBUG = false;

  /**
   * 写入的默认模块参数
   */
  public static final String FLAVOR = "realmeedition" + "Device" + "all" + "Export" + "Api" + "level" + "all";

  public static final String FLAVOR_B = "realmeedition";

  public static final String FLAVOR_P = "deviceall";

  public static final String FLAVOR_region = "export";

  public static final String FLAVOR_apilevel = "apilevelall";

  public static final String BUILD_TYPE = "release";

  public static final Boolean isRealmeEdition = Boolean.TRUE;
}
