/*
 * HTTP header names for the shared album network layer, plus two header values. Most names share
 * the OCLOUD- prefix and carry device, account, version, region and language details. The
 * constants only hold strings, so changing a name changes the header the server receives.
 */
package com.oplus.sharealbum.net;

import org.jetbrains.annotations.NotNull;

/**
 * 网络请求相关
 */
public final class HttpConstants {

    @NotNull
    public static final HttpConstants INSTANCE = new HttpConstants();

    /**
     * One of three names here without the OCLOUD- prefix; the other two are Content-Type and
     * BRAND-SHOW-TYPE.
     */
    @NotNull
    public static final String HEADER_CLOUD_KIT_SCHR = "CLOUD-KIT-SCHR";

    @NotNull
    public static final String HEADER_DUID = "OCLOUD-DUID";

    @NotNull
    public static final String HEADER_VERSION = "OCLOUD-VERSION";

    @NotNull
    public static final String HEADER_TIMESTAMP = "OCLOUD-TIMESTAMP";

    @NotNull
    public static final String HEADER_BUILD_MODEL = "OCLOUD-BUILD-MODEL";

    @NotNull
    public static final String HEADER_IMEI = "OCLOUD-IMEI";

    @NotNull
    public static final String HEADER_OUID = "OCLOUD-OUID";

    @NotNull
    public static final String HEADER_MODEL = "OCLOUD-MODEL";

    @NotNull
    public static final String HEADER_TOKEN = "OCLOUD-TOKEN";

    /**
     * The field name says OS version, but the header string is OCLOUD-COLOROS, so search by the
     * string value rather than the field name.
     */
    @NotNull
    public static final String HEADER_OS_VERSION = "OCLOUD-COLOROS";

    @NotNull
    public static final String HEADER_OCLOUD_OTA_VERSION = "OCLOUD-OTA-VERSION";

    @NotNull
    public static final String HEADER_OCLOUD_GRAY_VERSION = "OCLOUD-GRAY";

    /**
     * Unlike the fields around it, this holds a value, not a header name.
     */
    @NotNull
    public static final String HEADER_OCLOUD_GRAY_VERSION_2 = "201804";

    @NotNull
    public static final String HEADER_APP_VERSION = "OCLOUD-APP";

    @NotNull
    public static final String HEADER_BRAND = "OCLOUD-BRAND";

    @NotNull
    public static final String HEADER_OCLOUD_REGION_MARK = "OCLOUD-REGION-MARK";

    @NotNull
    public static final String HEADER_OCLOUD_REGION = "OCLOUD-REGION";

    @NotNull
    public static final String HEADER_OCLOUD_SYSTEM_OS = "OCLOUD-SYSTEM-OS";

    /**
     * 用户位置
     */
    @NotNull
    public static final String HEADER_OCLOUD_LOCATION = "OCLOUD-LOCATION";

    /**
     * 用户本地语言
     */
    @NotNull
    public static final String HEADER_OCLOUD_OCLOUD_LANGUAGE = "OCLOUD-LANG";

    /**
     * 包名
     */
    @NotNull
    public static final String HEADER_CLOUD_PACKAGE_NAME = "OCLOUD-PACKAGE-NAME";

    @NotNull
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * SHOW_TYPE_OP below is documented as the value for this header when the h5 page shows the OP
     * type.
     */
    @NotNull
    public static final String HEADER_H5_BRAND_SHOW_TYPE = "BRAND-SHOW-TYPE";

    /**
     * h5展示的类型 : OP
     */
    @NotNull
    public static final String SHOW_TYPE_OP = "2";
}
