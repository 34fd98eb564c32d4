/*
 * String identifiers for nine statistic events of the install flow: cancel and next on the
 * check-update dialog, and install, cancel and next on the install dialog. The rest cover the
 * handoff to the store, the download inside the SDK, its success, and a successful install. Each
 * constant's value is its own name in lower case.
 */
package com.oplus.pay.opensdk.download.statistic;

public final class DownLoadStatisticEvent {
    /**
     * 检查更新页面取消
     */
    public static final String EVENT_ID_SDK_CHECK_DIALOG_CANCEL =
            "event_id_sdk_check_dialog_cancel";
    /**
     * 检查更新页面下一步按钮
     */
    public static final String EVENT_ID_SDK_CHECK_DIALOG_NEXT =
            "event_id_sdk_check_dialog_next";
    /**
     * 应用安装页点击下载安装
     */
    public static final String EVENT_ID_SDK_DIALOG_INSTALL =
            "event_id_sdk_dialog_install";
    /**
     * 应用安装页取消安装
     */
    public static final String EVENT_ID_SDK_DIALOG_INSTALL_CANCEL =
            "event_id_sdk_dialog_install_cancel";
    /**
     * 应用安装页下一步点击
     */
    public static final String EVENT_ID_SDK_DIALOG_INSTALL_NEXT =
            "event_id_sdk_dialog_install_next";
    /**
     * 调用f市场下载app
     */
    public static final String EVENT_ID_SDK_DOWNLOAD_STORE =
            "event_id_sdk_download_store";
    /**
     * sdk内部下载下载
     */
    public static final String EVENT_ID_SDK_DOWNLOAD =
            "event_id_sdk_download";
    /**
     * sdk内部下载下载成功
     */
    public static final String EVENT_ID_SDK_DOWNLOAD_SUCCESS =
            "event_id_sdk_download_success";
    /**
     * sdk内部下载安装成功
     */
    public static final String EVENT_ID_SDK_INSTALL_SUCCESS =
            "event_id_sdk_install_success";
}
