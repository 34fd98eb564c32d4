package com.oplus.gallery.foundation.dbaccess;

/**
 * The build configure of library module.
 */
public final class BuildConfig {
    // Field from build type: release

    /**
     * Default debug.
     */
    public static final boolean DEBUG = false;
    /**
     * Default build_type.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Default flavor_region.
     */
    public static final String FLAVOR_region = "export";
    /**
     * Default flavor_apilevel.
     */
    public static final String FLAVOR_apilevel = "apilevelall";
    /**
     * Default flavor for realme_edition.
     */
    public static final Boolean isRealmeEdition = Boolean.valueOf("true");
    /**
     * Default library_package_name.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.foundation.dbaccess";
    /**
     * Default flavor.
     */
    public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";
    /**
     * Default flavor_b.
     */
    public static final String FLAVOR_B = "realmeedition";
    /**
     * Default flavor_p.
     */
    public static final String FLAVOR_P = "deviceall";
}
