package com.oplus.tbluniformeditor.common.constvalue;

/**
 * The messages for TBL
 *
 */
public class Messages {

    /**
     * Each message pairs with the ErrorCodes constant of the same suffix, TBL_MSG_X with
     * TBL_CODE_X. Add both together when introducing a new failure.
     */
    public static final String TAG = "Messages";

    /**
     * TBL请求执行成功
     */
    public static final String TBL_MSG_SUCCESS = "msg_success";

    /* Adjustment Code Segment: BEGIN */

    /**
     * TBL方法执行失败：未捕获异常
     */
    public static final String TBL_MSG_ADJUSTMENT_FAIL_UNKNOWN = "msg_adjustment_plugin_error_unknown";

    /**
     * TBL方法执行失败：无效的参数
     */
    public static final String TBL_MSG_ADJUSTMENT_FAIL_INVALID_PARAM = "msg_adjustment_plugin_invalid_param";

    /* Filter Code Segment: BEGIN */

    /**
     * TBL方法执行失败：未捕获异常
     */
    public static final String TBL_MSG_FILTER_FAIL_UNKNOWN = "msg_filter_plugin_error_unknown";

    /**
     * TBL方法执行失败：无效的参数
     */
    public static final String TBL_MSG_FILTER_FAIL_INVALID_PARAM = "msg_filter_plugin_invalid_param";
}
