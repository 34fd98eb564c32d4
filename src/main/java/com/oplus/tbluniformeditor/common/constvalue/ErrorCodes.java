package com.oplus.tbluniformeditor.common.constvalue;

/**
 * The error codes for TBL
 *
 */
public class ErrorCodes {

    /**
     * Codes are grouped by hundreds: 0 for success, 1xx for adjustment and 2xx for filter. Within
     * each group, 01 is an uncaught exception and 02 an invalid parameter.
     */
    public static final String TAG = "ErrorCodes";

    /**
     * TBL方法执行成功
     */
    public static final int TBL_CODE_SUCCESS = 0;

    /* Adjustment Code Segment: BEGIN */

    /**
     * TBL方法执行失败：未捕获异常
     */
    public static final int TBL_CODE_ADJUSTMENT_FAIL_UNKNOWN = 101;

    /**
     * TBL方法执行失败：无效的参数
     */
    public static final int TBL_CODE_ADJUSTMENT_FAIL_INVALID_PARAM = 102;


    /* Filter Code Segment: BEGIN */

    /**
     * TBL方法执行失败：未捕获异常
     */
    public static final int TBL_CODE_FILTER_FAIL_UNKNOWN = 201;

    /**
     * TBL方法执行失败：无效的参数
     */
    public static final int TBL_CODE_FILTER_FAIL_INVALID_PARAM = 202;
}
