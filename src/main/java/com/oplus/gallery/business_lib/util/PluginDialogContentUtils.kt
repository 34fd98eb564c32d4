/*
 * Builds the text for the plugin install and update dialogs. Both public builders pick the main
 * string by whether the download reaches the size limit. They then append an optional mobile-data
 * line and a line with the formatted size and an estimated download time, each starting with a
 * newline.
 */
package com.oplus.gallery.business_lib.util

import android.content.Context
import com.oplus.aiunit.vision.DownloadTimeLog
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlin.jvm.JvmStatic

object PluginDialogContentUtils {
    private const val TAG = "PluginDialogContentUtils"

    /**
     * 是否超过最大下载大小。
     */
    @JvmStatic
    fun isSizeOverLimit(
        downloadSize: Long
    ): Boolean {
        // 20MB
        return downloadSize >= 20971520L
    }

    /**
     * 根据设备网速和插件大小动态计算下载时间(单位：分钟)。
     */
    @JvmStatic
    private fun getDownloadSizeAndTimeText(
        context: Context,
        downloadSize: Long
    ): String {
        // The size is divided by 1000 and then by the speed to give seconds. A speed of 0 or below
        // falls back to 300, so 30,000,000 bytes give 30000 / 300 = 100 s.
        val unitValue = FilePathUtils.getUnitValue(context, downloadSize)
        //  网络下载速度，无效时使用默认值
        val networkSpeed = (NetworkMonitor.getDownloadSpeed()
            .takeIf { speed -> speed > 0 } ?: 300)
        // 下载需要的时间，单位：秒
        val downloadTime = downloadSize / 1000 / networkSpeed
        val downloadTimeLog = DownloadTimeLog(
            downloadSize,
            networkSpeed,
            downloadTime
        )
        GLog.d(TAG, 3, downloadTimeLog)
        // 下载时间取下载需要的时间进1取整，单位：分钟
        val downloadTimeInMinutes = (downloadTime / 60 + 1).toInt()
        // Minutes are whole seconds / 60 plus one, so 100 s gives 2 and exactly 120 s gives 3.
        // This count both selects the plural form and fills the text next to the formatted size.
        return buildString {
            append('\n')
            append(
                context.resources.getQuantityString(
                    R.plurals.base_file_size_and_download_time,
                    downloadTimeInMinutes,
                    unitValue,
                    downloadTimeInMinutes
                )
            )
        }
    }

    /**
     * 获取移动网络下载提示语。
     */
    @JvmStatic
    private fun getMobileDataNotice(context: Context): String {
        // Returns an empty string when not on validated mobile data, so the concatenation in the
        // callers adds nothing.
        return if (NetworkMonitor.isMobileValidated()) {
            buildString {
                append('\n')
                append(context.getString(R.string.base_download_using_mobile_data))
            }
        } else {
            ""
        }
    }

    @JvmStatic
    fun getInstallMessage(context: Context, downloadSize: Long, pluginName: String?): String {
        // Sizes at or over the limit switch to the background-download wording; pluginName fills
        // the string's format argument.
        val downloadInBackground = isSizeOverLimit(downloadSize)
        val messageStringId = if (downloadInBackground) {
            R.string.base_plugin_download_in_background
        } else {
            R.string.base_plugin_need_download
        }
        val mainContent = context.getString(messageStringId, pluginName)
        return mainContent +
            getMobileDataNotice(context) +
            getDownloadSizeAndTimeText(context, downloadSize)
    }

    @JvmStatic
    fun getUpdateMessage(context: Context, downloadSize: Long, pluginName: String?): String {
        // Same assembly as getInstallMessage, but with the update strings.
        val downloadInBackground = isSizeOverLimit(downloadSize)
        val messageStringId = if (downloadInBackground) {
            R.string.base_plugin_updates_detected_download_in_background
        } else {
            R.string.base_plugin_updates_detected_message
        }
        val mainContent = context.getString(messageStringId, pluginName)
        return mainContent +
            getMobileDataNotice(context) +
            getDownloadSizeAndTimeText(context, downloadSize)
    }
}
