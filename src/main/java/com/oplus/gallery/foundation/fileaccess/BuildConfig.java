package com.oplus.gallery.foundation.fileaccess;

/**
 * The type Build config.
 *
 */
public final class BuildConfig {
    /**
     * The constant DEBUG.
     */
    // Fields from build type: release
    public static final boolean DEBUG = false;

    /**
     * The constant LIBRARY_PACKAGE_NAME.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.foundation.fileaccess";

    /**
     * The constant BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Flavor type
     */
    public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";

    /**
     * The constant FLAVOR_B.
     */
    public static final String FLAVOR_B = "realmeedition";

    /**
     * The constant FLAVOR_P.
     */
    public static final String FLAVOR_P = "deviceall";

    /**
     * The constant FLAVOR_region.
     */
    public static final String FLAVOR_region = "export";

    /**
     * The constant FLAVOR_apilevel.
     */
    public static final String FLAVOR_apilevel = "apilevelall";

    /**
     * The constant isRealmeEdition.
     */
    public static final Boolean isRealmeEdition = Boolean.TRUE;
}
