package com.coloros.gallery3d;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.coloros.gallery3d";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";
    public static final String FLAVOR_B = "realmeedition";
    public static final String FLAVOR_P = "deviceall";
    public static final String FLAVOR_apilevel = "apilevelall";
    public static final String FLAVOR_region = "export";
    public static final Boolean isRealmeEdition = true;
    public static final int VERSION_CODE = 25017035;
    public static final String VERSION_NAME = "25.17.35";
}
