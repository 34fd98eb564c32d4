/*
 * Adapter that only logs each pause, resume and send call, so events routed to it go no further.
 */
package com.oplus.gallery.foundation.tracing.adapter

import com.oplus.gallery.foundation.util.debug.GLog

object NoTrackAdapter : TrackAdapter() {
    private const val TAG = "NoTrackAdapter"

    override fun onPause() {
        GLog.d(TAG, "onPause: is called")
    }

    override fun onResume() {
        GLog.d(TAG, "onResume: is called")
    }

    override fun send(type: String, event: String, values: Map<String, String>) {
        GLog.d(TAG, "send: event $event, value $values")
    }
}
