package com.oplus.gallery.framework.editingability.track.timeline

import com.oplus.gallery.framework.abilities.editing.editor.EditingState
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.abilities.editing.track.timeline.IAvTimeline
import com.oplus.gallery.framework.abilities.editing.track.timeline.IPreviewPlayback
import com.oplus.gallery.framework.abilities.editing.track.timeline.PlaybackEvent

/**
 * Only records editingState from the three preview calls. Sample duration and timestamp always
 * read as zero, and neither callback is invoked here.
 */
class AvTimelineImpl : IAvTimeline {
    override var editingState: EditingState = EditingState.PREVIEWING

    override val sampleDuration: Timestamp
        get() = Timestamp(0L)

    override val sampleTimestamp: Timestamp
        get() = Timestamp(0L)

    override var onSampleTimestampChanged: (Timestamp, Timestamp) -> Unit = { _, _ -> }

    override var onPlaybackEventChanged: (PlaybackEvent) -> Unit = { _ -> }

    override fun pausePreview() {
        editingState = EditingState.STOPPREVIEWING
    }

    override fun playPreview() {
        editingState = EditingState.PREVIEWING
    }

    override fun seek(timestamp: Timestamp) {
        editingState = EditingState.SEEKING
    }

    /**
     * The block is never run.
     */
    override fun withUserInterrupting(block: (IPreviewPlayback) -> Unit) = Unit
}
