/*
 * Sends track entries asynchronously. Each send launches a TrackScope coroutine that yields,
 * builds the entry, masks every non-null value through maskFactory and passes the map to
 * trackAdapter. Null values become empty strings, and a null entry sends nothing.
 */
package com.oplus.gallery.foundation.tracing

import com.oplus.gallery.foundation.tracing.adapter.NoTrackAdapter
import com.oplus.gallery.foundation.tracing.adapter.TrackAdapter
import com.oplus.gallery.foundation.util.mask.factory.MaskFactory
import com.oplus.gallery.foundation.util.mask.factory.NoMaskFactory
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * 跟踪队列
 */
internal class TrackQueue {

    /**
     * Defaults to NoTrackAdapter and NoMaskFactory; send reads the current values only when its
     * coroutine runs.
     */
    internal var trackAdapter: TrackAdapter = NoTrackAdapter

    internal var maskFactory: MaskFactory = NoMaskFactory

    fun send(func: () -> TrackEntry?) {
        TrackScope.launch {
            yield()
            func()?.let { entry ->
                val trackItems = HashMap<String, String>()
                entry.trackItems.forEach { (key, value) ->
                    if (value != null) {
                        trackItems[key] = maskFactory.mask(key, value.toString()).orEmpty()
                    } else {
                        trackItems[key] = ""
                    }
                }
                trackAdapter.send(entry.type, entry.event, trackItems)
            }
        }
    }
}
