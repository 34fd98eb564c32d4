/*
 * Maps the server's reminder configuration from JSON with Gson and turns each button's jump link
 * into a local ButtonAction. The "resourceInfos" array becomes ConfigData entries, each holding
 * display text, a category, a start and end time, buttons and a track id. getButtonAction filters
 * links by the gallery router prefix and then looks up their "token" query parameter against the
 * companion TOKEN_ constants. Tokens and JSON names must match the server's strings exactly.
 */
package com.oplus.cloudkitlib.metadata

import android.net.Uri
import com.google.gson.annotations.SerializedName

data class CloudConfigResponseData(@SerializedName("resourceInfos") val configDataList: List<ConfigData>) {
    /**
     * One reminder entry; the RemindCategory and LinkType enum constants must match the JSON
     * strings exactly for Gson to map them.
     */
    data class ConfigData(
        @SerializedName("remindConfigId") val remindConfigId: Int,
        @SerializedName("content") val content: String,
        @SerializedName("remindCategory") val remindCategory: RemindCategory,
        @SerializedName("startTime") val startTime: Long,
        @SerializedName("endTime") val endTime: Long,
        @SerializedName("buttons") var buttons: List<ButtonInfo>,
        @SerializedName("trackId") val trackId: String
    ) {
        enum class RemindCategory {
            SWITCH, PAY
        }

        enum class LinkType {
            WEB_VIEW, BROWSER, NATIVE, FAST_APP, DOWNLOAD
        }

        data class ButtonInfo(
            @SerializedName("index") val index: Int,
            @SerializedName("content") val content: String,
            @SerializedName("linkInfo") val linkInfo: LinkInfo
        ) {
            fun getButtonAction(): ButtonAction? {
                return Uri.parse(linkInfo.jumpLink)?.let { uri ->
                    if (uri.toString().startsWith("oplus://gallery/router")) {
                        return@let uri
                    }
                    null
                }?.let { uri ->
                    when (uri.getQueryParameter("token")) {
                        TOKEN_PAGE_SETTING -> ButtonAction.PAGE_SETTING
                        TOKEN_PAGE_CLOUD_SETTING -> ButtonAction.PAGE_CLOUD_SETTING
                        TOKEN_PAGE_ALBUM -> ButtonAction.PAGE_ALBUM
                        TOKEN_SW_AUTO_SYNC -> ButtonAction.OPEN_CLOUD_SYNC

                        TOKEN_SW_AUTO_SYNC_AND_OPTIMIZE_STORAGE -> ButtonAction.OPEN_AUTO_SYNC_AND_OPTIMIZE_STORAGE
                        TOKEN_SW_OPTIMIZE_STORAGE -> ButtonAction.OPEN_OPTIMIZE_STORAGE
                        TOKEN_SW_MOBILE_DATA -> ButtonAction.OPEN_MOBILE_SWITCH
                        TOKEN_SW_ALL_ALBUM -> ButtonAction.OPEN_ALL_ALBUM_SWITCH
                        // The half-screen payment token maps to UPGRADE rather than to a PAGE_
                        // action.
                        TOKEN_PAGE_HALF_SCREEN_PAYMENT -> ButtonAction.UPGRADE
                        TOKEN_IGNORE -> ButtonAction.IGNORE
                        else -> null
                    }
                }
            }
        }

        data class LinkInfo(
            @SerializedName("linkType") val linkType: LinkType,
            @SerializedName("jumpLink") val jumpLink: String
        )
    }

    enum class ButtonAction {
        IGNORE,
        PAGE_SETTING,
        PAGE_CLOUD_SETTING,
        PAGE_ALBUM,
        OPEN_CLOUD_SYNC,
        OPEN_AUTO_SYNC_AND_OPTIMIZE_STORAGE,
        OPEN_OPTIMIZE_STORAGE,
        OPEN_MOBILE_SWITCH,
        OPEN_ALL_ALBUM_SWITCH,
        UPGRADE
    }

    /**
     * Values compared with the "token" query parameter in getButtonAction; a change here silently
     * turns matching links into null actions.
     */
    companion object {
        const val TOKEN_PAGE_SETTING = "page_setting"
        const val TOKEN_PAGE_CLOUD_SETTING = "page_cloud_setting"
        const val TOKEN_PAGE_ALBUM = "page_album"
        const val TOKEN_SW_AUTO_SYNC = "sw_auto_sync"

        const val TOKEN_SW_AUTO_SYNC_AND_OPTIMIZE_STORAGE = "sw_auto_sync_and_optimize_storage"
        const val TOKEN_SW_OPTIMIZE_STORAGE = "sw_optimize_storage"
        const val TOKEN_SW_MOBILE_DATA = "sw_mobile_data"
        const val TOKEN_SW_ALL_ALBUM = "sw_all_album"
        const val TOKEN_PAGE_HALF_SCREEN_PAYMENT = "page_half_screen_payment"
        const val TOKEN_IGNORE = "ignore"

        const val KEY_REMAIN_STORAGE = "localDeviceRemainStorageSpace"
        const val KEY_IMAGE_STORAGE = "localImagesStorageSpace"
        const val KEY_VIDEO_STORAGE = "localVideosStorageSpace"
        const val KEY_SW_OPTIMIZE_STORAGE = "albumSWOptimizeStorage"
        const val KEY_SW_MOBILE_DATA_ALLOW = "albumSWMobileDataAllow"
        const val KEY_SW_AUTO_SYNC = "albumSWAutoSync"
        const val KEY_SW_SYNC_ALL_ALBUM = "albumSWSyncAllAlbum"
    }
}
