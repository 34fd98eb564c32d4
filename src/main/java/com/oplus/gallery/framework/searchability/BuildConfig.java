package com.oplus.gallery.framework.searchability;

/**
 * 用于存储编译阶段的信息；
 *
 */
public final class BuildConfig {
    /**
     * 是否为debug版本
     */
    public static final boolean DEBUG = false;

    /**
     * Android Library的包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.gallery.framework.searchability";

    /**
     * 当前编译流程的buildType
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 当前编译流程的Flavor名
     */
    public static final String FLAVOR = "realmeeditionDeviceallExportApilevelall";

    /**
     * 当前Flavor下的第一个Dimension对应的Flavor名
     * realmeEdition
     */
    public static final Boolean isRealmeEdition = true;

    public static final String FLAVOR_B = "realmeedition";

    /**
     * 当前Flavor下的第二个Dimension对应的Flavor名
     * DeviceAll
     */
    public static final String FLAVOR_P = "deviceall";

    public static final String FLAVOR_region = "export";

    public static final String FLAVOR_apilevel = "apilevelall";

}
