package com.oplus.gallery.foundation.gallerypaging.bean

/**
 * Represents a diff event.
 *
 * There are four operations: [AddEvent], [RemoveEvent], [ChangeEvent], [MoveEvent].
 *
 * 1. Add: The [count] elements are added beginning at the position [start].
 *
 * 2. Remove: The [count] elements are removed beginning at the position [start].
 *
 * 3. Change: The [count] elements are changed beginning at the position [start].
 *
 * 4. Move: An element is moved from [from] to [to].
 */
sealed class DiffEvent {
    /**
     * Only the position shifts; AddEvent(3, 2).offset(10) gives AddEvent(13, 2).
     */
    data class AddEvent(val start: Int, val count: Int) : DiffEvent() {
        override fun offset(delta: Int): AddEvent {
            return AddEvent(start + delta, count)
        }
    }

    data class RemoveEvent(val start: Int, val count: Int) : DiffEvent() {
        override fun offset(delta: Int): RemoveEvent {
            return RemoveEvent(start + delta, count)
        }
    }

    /**
     * Both ends shift by the same delta, so the distance moved stays the same.
     */
    data class MoveEvent(val from: Int, val to: Int) : DiffEvent() {
        override fun offset(delta: Int): MoveEvent {
            return MoveEvent(
                from + delta,
                to + delta
            )
        }
    }

    data class ChangeEvent(val start: Int, val count: Int) : DiffEvent() {
        override fun offset(delta: Int): ChangeEvent {
            return ChangeEvent(start + delta, count)
        }
    }

    /**
     * Returns a new event and leaves this one unchanged; delta may be negative.
     */
    abstract fun offset(delta: Int): DiffEvent
}
