/*
 * Declares a routed interface for the video editor: a license asset lookup, theme download on
 * Wi-Fi and a new-feature check.
 */
package com.oplus.gallery.business_lib.api

import com.oplus.gallery.router_lib.IRouter

interface IVideoEditorDM : IRouter {

    companion object {
        /**
         * Default for hasNewFeature, so calls that omit the type query the photo page editor.
         */
        const val RED_DOT_TYPE_PHOTO_PAGE_EDITOR = 1
    }

    /**
     * 获取美摄License资源
     * @return 美摄License资源，可能为空
     */
    fun getMeicamLicenseAsset() : String?

    /**
     * 自动下载Theme
     */
    fun autoDownloadThemeInWifi()
    /**
     * 是否有新功能
     */
    fun hasNewFeature(type: Int = RED_DOT_TYPE_PHOTO_PAGE_EDITOR): Boolean
}
