/*
 * Defers a log of an unchanged seek time; bean.slidingTimeMs is read when invoke runs, not when
 * the log is constructed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean

class SeekTimeUnchangedLog(private val seekToTimeMs: Long?, private val bean: OliveUiBean): () -> String? {
    override fun invoke(): String? {
        return "[notifyUpdateSlidingTimeMsWithPercent] seek timeMs is not change: " +
                "seekToTimeMs: $seekToTimeMs, slidingTimeMs: ${bean.slidingTimeMs}"
    }
}
