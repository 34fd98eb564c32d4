/*
 * Holds shared names and result codes for api calls. The four strings name individual apis, and
 * the ints report outcomes: -2 for an api that is not found, 11 to 16 for device binding states,
 * and 0, -1 and -99 for WX responses.
 */
package com.oplus.travelengine.common;

import org.jetbrains.annotations.NotNull;

public final class ApiCodeKt {
    @NotNull
    public static final String API_NAME_SHAKE_NAVI = "ShakeNavi";
    @NotNull
    public static final String API_NAME_WECHAT_AVAILABLE = "WechatAvailableApi";
    @NotNull
    public static final String API_NAME_WECHAT_QR_CODE = "QrCodeApi";
    @NotNull
    public static final String API_NAME_WECHAT_UNBIND = "UnBindDeviceApi";
    public static final int COMMON_API_NOT_FOUND = -2;
    public static final int DEVICE_BOUND = 12;
    public static final int DEVICE_BOUND_FAIL = 15;
    public static final int DEVICE_BOUND_SUCCESS = 14;
    public static final int DEVICE_NOT_BOUND = 13;
    public static final int DEVICE_NOT_SUPPORT = 11;
    public static final int DEVICE_UN_BOUND_SUCCESS = 16;
    public static final int WX_RESPONSE_ERROR = -1;
    public static final int WX_RESPONSE_SUCCESS = 0;
    public static final int WX_UNKNOWN_ERROR = -99;
}
