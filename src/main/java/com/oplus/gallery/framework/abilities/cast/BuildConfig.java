package com.oplus.gallery.framework.abilities.cast;

/**
 * {@link BuildConfig} defines build properties for different edition.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    /** The artifact for current module. */
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.framework.abilities.cast";

    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";
    public static final String FLAVOR_region = "export";
    public static final String FLAVOR_B = "realmeedition";
    public static final Boolean isRealmeEdition = Boolean.TRUE;
    public static final String FLAVOR_P = "deviceall";
    public static final String FLAVOR_apilevel = "apilevelall";


}
