/*
 * Forwards tracking events to OplusTrack. Construction initialises the SDK with a default config,
 * turns on its error tracking if asked, and sets its debug mode. Each adapter callback then calls
 * the matching OplusTrack method with the stored context.
 */
package com.oplus.gallery.foundation.tracing.adapter

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.statistics.OTrackConfig
import com.oplus.statistics.OplusTrack

class DcsTrackAdapter(
    val context: Context,
    enableErrorTracking: Boolean,
    val isDebug: Boolean
) : TrackAdapter() {

    companion object {
        private const val TAG = "DcsTrackAdapter"
    }

    init {
        OplusTrack.init(context, OTrackConfig.Builder().build())
        if (enableErrorTracking) {
            OplusTrack.onError(context)
        }
        OplusTrack.onDebug(context, isDebug)
    }

    override fun onPause() {
        OplusTrack.onPause(context)
    }

    override fun onResume() {
        OplusTrack.onResume(context)
    }

    override fun send(type: String, event: String, values: Map<String, String>) {
        // Values are logged only when isDebug is set, and the event is forwarded either way.
        if (isDebug) {
            GLog.d(TAG, "send: type:$type, event: $event, values: $values")
        }
        OplusTrack.onCommon(context, type, event, values)
    }
}
