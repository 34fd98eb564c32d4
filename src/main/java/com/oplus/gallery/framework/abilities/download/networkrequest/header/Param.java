/*
 * Holds device and build values read from FeatureUtils, plus a fixed OS version string and two
 * integer constants. Every field is static and is set once when the class loads, so each
 * FeatureUtils getter runs only once per process and later changes on the device are not picked
 * up.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest.header;

import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Param {
    @NotNull
    public static final Param INSTANCE = new Param();
    @NotNull
    @JvmField
    public static final String PROP_MODEL = FeatureUtils.getProductName();
    @NotNull
    @JvmField
    public static final String PROP_OTA_VERSION = FeatureUtils.getOtaVersion();
    @NotNull
    @JvmField
    public static final String PROP_ROM_VERSION = FeatureUtils.getRomVersion();
    /**
     * This is the only value marked nullable. It is assigned last in the static block, from
     * FeatureUtils.getRegion().
     */
    @JvmField
    @Nullable
    public static final String PROP_U_REGION;
    @NotNull
    @JvmField
    public static final String PROP_OPLUS_OS_VERSION = FeatureUtils.getOsVersion();
    @NotNull
    @JvmField
    public static final String REALME_EDITION_OS_VERSION;
    @NotNull
    @JvmField
    public static final String PROP_ANDROID_VERSION;
    @NotNull
    @JvmField
    public static final String PROP_OPERATOR;
    @NotNull
    @JvmField
    public static final String PROP_TRACK_REGION;
    /**
     * 200 is the HTTP status code for OK.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int TIME_STEP = 1000;

    static {
        // This is a fixed literal, unlike the other version fields, which are read from the
        // device.
        REALME_EDITION_OS_VERSION = "V14.0.1";
        PROP_ANDROID_VERSION = FeatureUtils.getAndroidVersion();
        PROP_OPERATOR = FeatureUtils.getOperator();
        PROP_TRACK_REGION = FeatureUtils.getRegionMark();
        PROP_U_REGION = FeatureUtils.getRegion();
    }
}
