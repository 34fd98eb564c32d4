package com.oplus.gallery.photoeditor;

/**
 * BuildConfig
 */
public final class BuildConfig {

    /**
     * True if and only if the build type has the name 'debug'.
     */
    public static final boolean DEBUG = false;

    /**
     * The name of the library package.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.photoeditor";

    /**
     * The name of the flavor_region.
     */
    public static final String FLAVOR_region = "export";

    /**
     * The name of the flavor_apilevel.
     */
    public static final String FLAVOR_apilevel = "apilevelall";

    /**
     * The name of the flavor_p.
     */
    public static final String FLAVOR_P = "deviceall";

    /**
     * The name of the flavor_b.
     */
    public static final String FLAVOR_B = "realmeedition";

    /**
     * Flavor: realmeeditionDeviceallExportApilevelall.
     */
    public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";

    /**
     * The name of the build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * isRealmeEdition.
     */
    public static final Boolean isRealmeEdition = true;
}
