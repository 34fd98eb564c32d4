/*
 * Describes how a list moved from oldVersion to newVersion as diff events, which dispatchUpdatesTo
 * replays in order onto a ListUpdateCallback; an empty event list instead signals a full reload.
 * isConsumed is a one-way flag set by markConsumed.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

data class PhotoDiffResult(
    val oldVersion: Long = -1L,
    val newVersion: Long,
    val diffEvents: List<DiffEvent> = emptyList()
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * unconsumed.
     */
    var isConsumed: Boolean = false
        private set

    fun dispatchUpdatesTo(callback: ListUpdateCallback) {
        diffEvents.forEach { event ->
            when (event) {
                is DiffEvent.InsertEvent -> callback.onInserted(event.start, event.count)
                is DiffEvent.RemoveEvent -> callback.onRemoved(event.start, event.count)
                is DiffEvent.MoveEvent -> callback.onMoved(event.from, event.to)
                is DiffEvent.ChangeEvent -> callback.onChanged(event.start, event.count)
            }
        }
    }

    /** An empty event list means the whole data set has to be reloaded. */
    val isFullUpdate: Boolean
        get() = diffEvents.isEmpty()

    val isIncrementalUpdate: Boolean
        get() = !isFullUpdate

    fun markConsumed() {
        isConsumed = true
    }

    companion object
}
