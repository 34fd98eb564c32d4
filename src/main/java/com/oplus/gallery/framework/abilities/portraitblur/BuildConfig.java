package com.oplus.gallery.framework.abilities.portraitblur;

/**
 * The application configuration
 */
public final class BuildConfig {
    /**
     * The library package name
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.framework.abilities.portraitblur";
    public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_B = "realmeedition";
    public static final String FLAVOR_P = "deviceall";
    /**
     * is realmeEdition
     */
    public static final Boolean isRealmeEdition = true;
    public static final String FLAVOR_region = "export";
    public static final String FLAVOR_apilevel = "apilevelall";
}
