package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent

/**
 * One diff event in short form for DiffStage's logs: "+start,count" for an add, "-start,count" for a
 * remove, "*start,count" for a change and "from->to" for a move.
 */
class DiffEventSimpleMsg : (DiffEvent) -> CharSequence {
    override fun invoke(event: DiffEvent): CharSequence = when (event) {
        is DiffEvent.AddEvent -> "+${event.start},${event.count}"
        is DiffEvent.RemoveEvent -> "-${event.start},${event.count}"
        is DiffEvent.ChangeEvent -> "*${event.start},${event.count}"
        is DiffEvent.MoveEvent -> "${event.from}->${event.to}"
    }

    companion object {
        @JvmField
        val INSTANCE = DiffEventSimpleMsg()
    }
}
