/*
 * Runs a block thumbnail task's data update on whichever thread executes this Runnable.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.timelinepage.slidingwindow.BlockSlidingWindow

class ThumbnailTaskRunnable(
    private val task: BlockSlidingWindow.BlockThumbnailTask,
    private val mode: Int,
) : Runnable {
    /**
     * Both branches call updateBlockData, so mode does not change what runs.
     */
    override fun run() = when (mode) {
        0 -> task.updateBlockData()
        else -> task.updateBlockData()
    }
}
