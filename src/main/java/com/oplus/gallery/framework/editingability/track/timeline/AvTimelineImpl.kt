/*
 * Keeps the timeline's editing state and its two callbacks as plain fields behind the getter and
 * setter pairs of IAvTimeline. pausePreview, playPreview and seek each do nothing but write a new
 * editing state through the editingState accessor, so getEditingState reads back whatever the last
 * of them set.
 */
package com.oplus.gallery.framework.editingability.track.timeline

import com.oplus.gallery.framework.abilities.editing.editor.EditingState
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.abilities.editing.track.timeline.IAvTimeline
import com.oplus.gallery.framework.abilities.editing.track.timeline.IPreviewPlayback
import com.oplus.gallery.framework.abilities.editing.track.timeline.PlaybackEvent

class AvTimelineImpl : IAvTimeline {
    /**
     * Starts as PREVIEWING, so a new timeline reads as previewing before any call is made.
     */
    private var editingStateValue: EditingState = EditingState.PREVIEWING
    override fun getEditingState(): EditingState = editingStateValue
    override fun setEditingState(value: EditingState) {
        editingStateValue = value
    }

    override fun getSampleDuration(): Timestamp =
        Timestamp(0L)

    override fun getSampleTimestamp(): Timestamp =
        Timestamp(0L)

    /**
     * Both callback fields start as lambdas that do nothing, so a caller can invoke what a getter
     * returns before any setter has run.
     */
    private var onSampleTimestampChangedValue: (Timestamp, Timestamp) -> Unit = { _, _ -> }
    override fun getOnSampleTimestampChanged(): (Timestamp, Timestamp) -> Unit = onSampleTimestampChangedValue
    override fun setOnSampleTimestampChanged(value: (Timestamp, Timestamp) -> Unit) {
        onSampleTimestampChangedValue = value
    }

    private var onPlaybackEventChangedValue: (PlaybackEvent) -> Unit = { _ -> }
    override fun getOnPlaybackEventChanged(): (PlaybackEvent) -> Unit = onPlaybackEventChangedValue
    override fun setOnPlaybackEventChanged(value: (PlaybackEvent) -> Unit) {
        onPlaybackEventChangedValue = value
    }

    override fun pausePreview() {
        editingState = EditingState.STOPPREVIEWING
    }

    override fun playPreview() {
        editingState = EditingState.PREVIEWING
    }

    override fun seek(timestamp: Timestamp) {
        editingState = EditingState.SEEKING
    }

    override fun withUserInterrupting(block: (IPreviewPlayback) -> Unit) = Unit
}
