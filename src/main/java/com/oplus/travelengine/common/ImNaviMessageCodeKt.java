/*
 * Result codes for IM navigation messages. The values 0 and 1 report a new message or fetched
 * details, and each negative value names one failure reason.
 */
package com.oplus.travelengine.common;

public final class ImNaviMessageCodeKt {
    public static final int FAILED_GET_IM_NAVI_DETAILS_TIMEOUT = -6;
    public static final int FAILED_GET_IM_NAVI_DETAILS_TIMEOUT_FIRST = -7;
    public static final int FAILED_IM_ADDRESS_COLLECTOR_NOT_SUPPORT = -4;
    public static final int FAILED_MIRAGE_DISPLAY = -3;
    public static final int FAILED_NOT_FIND_MAP_NODE = -5;
    public static final int FAILED_OPEN_ACCESSIBILITY = -2;
    public static final int FAILED_USER_USE_IM_APP = -1;
    public static final int RECEIVE_NEW_NAVI_MSG = 0;
    public static final int SUCCESS_GET_IM_NAVI_DETAILS = 1;
}
