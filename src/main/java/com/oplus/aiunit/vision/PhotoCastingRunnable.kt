/*
 * Runs one deferred step of the cast device list dialog, chosen by runnableType from the companion
 * constants. Each run acts directly on the host dialog, either showing its list, ending a
 * timed-out search or starting its search animator. The host owns all the state touched here, so
 * this object holds only the dialog and the type.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialog
import com.oplus.gallery.photo_page.ui.section.castingsection.SearchEndAnimListener

/**
 * 投屏设备列表弹窗的延时任务
 */
class PhotoCastingRunnable(
    private val host: PhotoCastingDeviceListDialog,
    private val runnableType: Int,
) : Runnable {
    override fun run() {
        when (runnableType) {
            ShowListRunnable -> {
                host.showList(true)
            }

            SearchOverTimeRunnable -> {
                host.stopSearch()
                val deviceCount = host.viewDataList.size
                GLog.d(TAG, "onHandleSearchOverTimeRunnable SEARCH_TIME_LIMIT_MAX size=$deviceCount")
                // An empty device list after the timeout resets the title, reverses the search
                // animation with a SearchEndAnimListener attached and updates the buttons; when
                // devices were found, only the search stops.
                if (deviceCount <= 0) {
                    host.toolbar?.setTitle(R.string.picture_cast_search_device)
                    host.searchAnimator.addListener(SearchEndAnimListener(host))
                    host.searchAnimator.reverse()
                    host.updateButtons(true, false)
                }
            }

            SearchEndAnim -> {
                host.searchAnimator.start()
            }

            StartSearchFirstAnim -> {
                host.searchAnimator.start()
            }

            else -> {
                host.searchAnimator.start()
            }
        }
    }

    /**
     * runnableType
     */
    companion object {
        private const val TAG = "CastListDialog"

        /**
         * 显示列表
         */
        const val ShowListRunnable = 0

        /**
         * 搜索超时
         */
        const val SearchOverTimeRunnable = 1

        /**
         * 搜索结束动画
         */
        const val SearchEndAnim = 2

        /**
         * 第一次搜索
         */
        const val StartSearchFirstAnim = 3

        /**
         * 第二次搜索
         */
        const val StartSearchSecondAnim = 4
    }
}
