package com.oplus.aiunit.vision

import com.oplus.gallery.timelinepage.TimelineModule

/**
 * Startup task action of the owner that [kind] names.
 * 20: the timeline preload of [TimelineModule] (its PreloadTask: preload, then an incremental sync).
 */
class IndexedTaskAction(private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            20 -> TimelineModule.PreloadTask(owner as TimelineModule).run()
        }
    }
}
