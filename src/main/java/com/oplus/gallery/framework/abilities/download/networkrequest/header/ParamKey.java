/*
 * Defines the key names used for request parameters and headers as string constants. Several field
 * names differ from their strings: REQUEST_ID is "openId", STD_ID is "duId", and OPLUS_OS_VERSION
 * and OPLUS_OS_CODE are "valbeRenVersion" and "valbeRenCode". Code that reads these keys must
 * match the string values, not the field names.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest.header;

import org.jetbrains.annotations.NotNull;

public final class ParamKey {
    /**
     * The instance carries no state; every key is a static constant.
     */
    @NotNull
    public static final ParamKey INSTANCE = new ParamKey();
    @NotNull
    public static final String REQUEST_ID = "openId";
    @NotNull
    public static final String CHANNEL = "channel";
    @NotNull
    public static final String OPERATOR = "operator";
    @NotNull
    public static final String MODEL = "model";
    @NotNull
    public static final String OTA_VERSION = "otaVersion";
    @NotNull
    public static final String ROM_VERSION = "romVersion";
    @NotNull
    public static final String ANDROID_VERSION = "androidVersion";
    @NotNull
    public static final String APP_VERSION_CODE = "appVersionCode";
    @NotNull
    public static final String APP_VERSION = "appVersion";
    @NotNull
    public static final String STD_ID = "duId";
    @NotNull
    public static final String TRACK_REGION = "trackRegion";
    @NotNull
    public static final String U_REGION = "uRegion";
    @NotNull
    public static final String U_LANG = "uLang";
    @NotNull
    public static final String OS_VERSION = "osVersion";
    @NotNull
    public static final String OPLUS_OS_VERSION = "valbeRenVersion";
    @NotNull
    public static final String SIGN = "sign";
    @NotNull
    public static final String AUTHORIZATION = "authorization";
    @NotNull
    public static final String AES_KEY = "aesKey";
    @NotNull
    public static final String TS = "ts";
    @NotNull
    public static final String OPLUS_OS_CODE = "valbeRenCode";
    /**
     * This key is lowercase; HTTP header names are compared without regard to case.
     */
    @NotNull
    public static final String CONTENT_TYPE = "content-type";
}
