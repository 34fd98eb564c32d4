package com.oplus.travelengine.common;

public final class BuildConfig {
    public static final String BUILD_TIME = "202410081043";
    public static final String BUILD_TYPE = "release";
    public static final String COMMIT_HASH = "96d889f9";
    public static final String[] DATA_BROADCAST_PROCESSORS = {"com.oplus.travelengine.databroadcast.business.addressfinder.AddressFinderProcessor", "com.oplus.travelengine.databroadcast.business.intelligenceability.IntelligenceAbilityProcessor"};
    public static final boolean DEBUG = false;
    public static final String ENABLE_PACKED_AAR = "true";
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.travelengine.common";
    public static final String RECEIVER_ACTION_DATA_BROADCAST = "com.oplus.travelengine.sdk.action.DATA_BROADCAST";
    public static final String SDK_VERSION_CODE = "1001007";
    public static final String SDK_VERSION_NAME = "1.1.7_96d889f9_202410081043";
    public static final String SERVICE_ACTION_RINGING = "com.oplus.travelengine.sdk.service.RINGING";
    public static final String VERSION_CODE = "15000007";
    public static final String VERSION_NAME = "15.0.7_96d889f9_202410081043";
}
