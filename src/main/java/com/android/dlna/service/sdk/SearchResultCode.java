package com.android.dlna.service.sdk;

/**
 * 搜索设备结果码
 * Device search result code
 * @hide
 */
public class SearchResultCode {
    /**
     * 搜索设备成功
     * Search device successful
     */
    public static final int RESULT_CODE_SEARCH_SUCCESS = 1001;

    /**
     * 搜索设备失败
     * Search device failed
     */
    public static final int RESULT_CODE_SEARCH_FAILED = 1002;
}
