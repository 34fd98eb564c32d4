/*
 * Records analytics events for original-image downloads. Each public method gathers the scene,
 * counts, sizes or network state, writes them as properties of one single track under a shared
 * group id, and then saves it. All events go through createTrack, which defaults to
 * DcsSingleTrackTemplate, and every caller passes a block ending with save(). The constants give
 * the values callers pass for user choice, completion result and button action.
 */
package com.oplus.gallery.business_lib.fileprocessor.origdownload

import com.oplus.aiunit.vision.SaveTrackAction
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.cloudsync.DownloadState
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate
import com.oplus.gallery.foundation.tracing.template.SingleTrackTemplate
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object OrigDownloadTrackHelper {
    /**
     * String codes passed as userChoice to trackSlimImageUseScene; they are recorded only for
     * manual downloads.
     */
    const val DOWNLOAD_USER_CHOICE_DOWNLOAD = "1"
    const val DOWNLOAD_USER_CHOICE_DIRECTLY = "2"
    const val DOWNLOAD_USER_CHOICE_CANCEL = "3"
    /**
     * Int codes passed as isComplete to trackSlimImageDownload.
     */
    const val DOWNLOAD_COMPLETE = 0
    const val DOWNLOAD_CANCEL = 1
    const val DOWNLOAD_FAILED = 2

    const val BROWSE_SCENE_BUTTON_ACTION_SHOW = "show"
    const val BROWSE_SCENE_BUTTON_ACTION_CLICK = "click"

    /**
     * With no action block, the track falls back to SaveTrackAction; every method here supplies
     * its own block, so that fallback is not reached from this object.
     */
    private fun createTrack(id: String, template: SingleTrackTemplate = DcsSingleTrackTemplate(), action: (SingleTrack.() -> Unit)? = null) {
        Tracker.trackStore.createSingleTrack(id, "2006014", template) {
            (action ?: SaveTrackAction).invoke(it)
        }
    }

    /**
     * 原图下载按钮点击跟踪
     * @param buttonActionValue 按钮点击的动作
     */
    @JvmStatic
    fun trackBrowseSceneDownloadBtnAction(buttonActionValue: String) {
        createTrack("2006014025") {
            putProperty("button_action", buttonActionValue)
            save()
        }
    }

    /**
     * GPRS环境下弹窗询问下载原图跟踪
     * @param scene 下载使用场景
     * @param useConfirmed true: 用户使用流量下载, false: 用户取消下载
     * @param downloadMediaItems 下载的图片列表
     */
    @JvmStatic
    fun trackSlimDownloadUseGPRS(scene: FileProcessScene, useConfirmed: Boolean, downloadMediaItems: List<DownloadState>) {
        // Sums originalFileSize over all items and formats the total into the size string; an
        // empty list gives a total of zero, and photo_num then records 0.
        val photoSize = ContextGetter.context.getString(
            R.string.base_original_download_size,
            FilePathUtils.getUnitValue(
                ContextGetter.context,
                downloadMediaItems.sumOf { it.originalFileSize }
            )
        )
        createTrack("2006014023") {
            putProperty("operating_scene", scene.sceneName)
            // Records 1 when the user accepted downloading over mobile data and 0 when they
            // cancelled.
            putProperty("oper_type", if (useConfirmed) 1 else 0)
            putProperty("photo_num", downloadMediaItems.size)
            putProperty("photo_size", photoSize)
            save()
        }
    }

    /**
     * 下载原图完成跟踪
     * @param scene 下载使用场景
     * @param isComplete 完成/取消/失败
     * @param downloadMediaItems 下载的图片列表
     */
    @JvmStatic
    fun trackSlimImageDownload(scene: FileProcessScene, isComplete: Int, downloadMediaItems: List<DownloadState>) {
        val networkType = networkType()
        val photoSize = ContextGetter.context.getString(
            R.string.base_original_download_size,
            FilePathUtils.getUnitValue(
                ContextGetter.context,
                downloadMediaItems.sumOf { it.originalFileSize }
            )
        )
        createTrack("2006014024") {
            putProperty("operating_scene", scene.sceneName)
            putProperty("is_complete", isComplete)
            putProperty("photo_num", downloadMediaItems.size)
            putProperty("photo_size", photoSize)
            putProperty("network", networkType)
            save()
        }
    }

    /**
     * 原图下载使用场景跟踪
     * @param scene 下载使用场景
     * @param autoDownload 自动下载/手动下载
     * @param userChoice 用户选择
     */
    @JvmStatic
    fun trackSlimImageUseScene(scene: FileProcessScene, autoDownload: Boolean, userChoice: String? = null) {
        createTrack("2006014022") {
            putProperty("operating_scene", scene.sceneName)
            // Auto downloads are coded 1 and manual ones 2, not 0; user_choice is added only for
            // manual downloads and is null if the caller omitted it.
            putProperty("is_auto", if (autoDownload) 1 else 2)
            if (!autoDownload) {
                putProperty("user_choice", userChoice)
            }
            putProperty("network", networkType())
            save()
        }
    }


    private fun networkType(): String {
        // Wi-Fi is checked first, so a device validated on both networks reports "wifi"; with no
        // validated network the result is "unconnect".
        val networkType: String = when {
            NetworkMonitor.isWifiValidated() -> "wifi"
            NetworkMonitor.isMobileValidated() -> "mobile"
            else -> "unconnect"
        }
        return networkType
    }
}
