// Stand-in for the older tracking SDK's per-module context (the same SDK before its rename): one
// per module id; events committed to it are logged locally (no tracking server here).
package com.heytap.nearx.track

import android.util.Log
import com.heytap.nearx.track.event.TrackEvent
import java.util.concurrent.ConcurrentHashMap

class TrackContext private constructor(val moduleId: Int) {

    fun commit(event: TrackEvent) {
        Log.i(TAG, "module[$moduleId] ${event.category}/${event.eventId} ${event.fields}")
    }

    companion object {
        private const val TAG = "TrackContext"
        private val contexts = ConcurrentHashMap<Int, TrackContext>()

        @JvmStatic
        fun get(moduleId: Int): TrackContext = contexts.getOrPut(moduleId) { TrackContext(moduleId) }
    }
}
