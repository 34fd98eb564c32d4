package com.oplus.tbluniformeditor.plugins.ipufilter.data;

/**
 * Ipu filter constants class
 *
 */
public class Const {
    /**
     * The IPU filter plugin process successfully executed
     */
    public static final int TBL_CODE_IPU_FILTER_SUCCESS = 0;

    /**
     * The IPU filter plugin process unknown error code
     */
    public static final int TBL_CODE_IPU_FILTER_FAIL_UNKNOWN = 201;

    /**
     * The IPU filter plugin process invalid param code
     */
    public static final int TBL_CODE_IPU_FILTER_FAIL_INVALID_PARAM = 202;

    /**
     * The ipu filter plugin process execute successfully.
     */
    public static final String TBL_MSG_IPU_FILTER_SUCCESS = "msg_ipu_filter_plugin_success";

    /**
     * The ipu filter plugin process execute parameter invalid.
     */
    public static final String TBL_MSG_IPU_FILTER_FAIL_INVALID_PARAM = "msg_ipu_filter_plugin_invalid_param";

    /**
     * The ipu filter plugin process execute unknown error code.
     */
    public static final String TBL_MSG_IPU_FILTER_FAIL_UNKNOWN = "msg_ipu_filter_plugin_error_unknown";

    /**
     * key for soft light filter
     */
    public static final String SOFT_LIGHT_TYPE = "soft_light_type";

    /**
     * default value for soft light filter
     */
    public static final int SOFT_LIGHT_TYPE_DEFAULT = -1;

    /**
     * ipu filter parameter range: min
     */
    public static final float IPU_FILTER_RANG_MIN = 0.0f;

    /**
     * ipu filter parameter range: max
     */
    public static final float IPU_FILTER_RANG_MAX = 1.0f;

    /**
     * ipu filter parameter range: default
     */
    public static final float IPU_FILTER_RANG_DEFAULT = 1.0f;

    /**
     * ipu filter parameter range: type
     */
    public static final String IPU_FILTER_RANG_TYPE_DEFAULT = "F";
}
