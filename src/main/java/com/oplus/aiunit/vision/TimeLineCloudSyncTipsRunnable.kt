/*
 * Runs one of two actions on the timeline header's cloud sync tips container, chosen by mode. In
 * mode 0 the container swaps views. In any other mode it builds a new sync view from the current
 * sync state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.header.TimeLineHeaderCloudSyncTipsContainer

class TimeLineCloudSyncTipsRunnable(
    private val container: TimeLineHeaderCloudSyncTipsContainer,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            // The old view goes and the pending new one takes its place.
            0 -> container.replaceNewViewWithCurrent()
            else -> {
                // Nothing happens when there is no current sync state info.
                val currentInfo = container.currentSyncStateInfo
                if (currentInfo != null) {
                    // 仅在新的同步视图尚未添加时创建
                    currentInfo.takeIf { container.newSyncView == null }?.let {
                        // Logs the state's text and its action count, then passes true on to
                        // createAndAddNewSyncView.
                        GLog.d("TimeLineHeaderCloudSyncTipsContainer", "[onMeasure]:text->" + it.text + ",action:" + it.actions.size)
                        container.createAndAddNewSyncView(it, true)
                    }
                }
            }
        }
    }
}
