/*
 * Runnable that runs one of two window jobs chosen by kind. Kind 0 re-queues failed thumbnails in
 * the active range, and any other kind frees view data that is not visible.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.foundation.util.debug.GLog

class SlidingWindowTask(
    private val window: BaseSlidingWindow,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (this.kind) {
            0 -> {
                val self = this.window
                // re-queue thumbnails of the active range that failed to load
                if (self.hasErrorTask) {
                    var errorCount = 0
                    val rangeInfo = self.rangeInfo
                    val activeRange = rangeInfo.activeRange
                    for (i in activeRange) {
                        val timeThumb = self.getViewData(i)?.timeThumbnail
                        // Only thumbnails marked as errors are reset and re-added to the task
                        // manager under their own index. Positions with no view data are skipped.
                        if (timeThumb?.isError == true) {
                            timeThumb.resetErrorState()
                            self.thumbTaskManager.addTask(timeThumb.index, timeThumb)
                            errorCount++
                        }
                    }
                    // The flag is cleared even when nothing was re-queued, so later runs do
                    // nothing until hasErrorTask is set again.
                    self.hasErrorTask = false
                    if (errorCount > 0) {
                        GLog.d(
                            self.tag,
                            "restartErrorThumbRunnable. restart error count:" + errorCount,
                        )
                    }
                }
            }
            else -> {
                this.window.freeInvisibleViewData()
            }
        }
    }
}
