package com.oplus.pay.opensdk.utils;

import com.oplus.pay.opensdk.statistic.helper.XORHelper;

public class PaySdkConst {
    public static final String SINGLE_PAY_STARTUP_ACTION = XORHelper.encrypt("", 8);

    public static final String SINGLE_PAY_STARTUP_PREORDER_ACTION = XORHelper.encrypt("", 8);

    public static final String N_PAY_PKG_NAME = XORHelper.encrypt("", 8);

    public static final String F_PAY_PKG_NAME = XORHelper.encrypt("", 8);

    //use to open pay center package name<O>
    public static final String O_PAY_PKG_NAME = XORHelper.encrypt("", 8);
    //use to report pay center start up event
    public static final String EVENT_ID_PAY_CENTER_START_UP_STATUS = "event_id_pay_center_start_up_status";

    //use to report get order detail event
    public static final String EVENT_ID_PAY_GET_ORDER_DETAIL = "event_id_pay_get_order_detail";

    public static final String ACTION_NOTIFY_PAY_RESULT = XORHelper.encrypt("", 8);

    public static final String META_DATA_PAY_SDK_FLAVOR_REGION = "PAY_SDK_FLAVOR_REGION";

    public static final String API_QUERY_PREPAY_INFO = "/api/pay-flow/v400/query-prepay-info";
}
