/*
 * Result codes for a processing step: no work needed, success, a general failure, and specific
 * failures during download, unpacking and config checking.
 */
package com.oplus.gallery.framework.abilities.download;

public enum ProcessResultCode {
    NO_NEED_PROCESS(),
    SUCCESS(),
    FAIL(),
    /**
     * 达到wifi-only条件，无法下载
     */
    FAIL_DOWNLOAD_WIFI_ONLY(),
    /**
     * 缺少相应的下载配置
     */
    FAIL_DOWNLOAD_MISSING_INFO(),
    /**
     * 除了成功与wifi-only条件外的结果
     */
    FAIL_DOWNLOAD_RESULT_ERROR(),
    /**
     * 解压失败
     */
    FAIL_UNPACK_UNZIP(),
    /**
     * 解压文件不存在
     */
    FAIL_UNPACK_FILE_NOT_EXIST(),
    /**
     * 指定模型解密失败
     */
    FAIL_UNPACK_DECRYPT(),
    /**
     * 检查配置失败
     */
    FAIL_CHECK_CONFIG(),
    ;

}
