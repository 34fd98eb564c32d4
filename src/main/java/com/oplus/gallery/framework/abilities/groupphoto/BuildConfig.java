package com.oplus.gallery.framework.abilities.groupphoto;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";
    public static final String FLAVOR_B = "realmeedition";
    public static final String FLAVOR_P = "deviceall";
    public static final String FLAVOR_apilevel = "apilevelall";
    public static final String FLAVOR_region = "export";
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.framework.abilities.groupphoto";
    public static final Boolean isRealmeEdition = true;
}
