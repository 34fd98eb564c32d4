package com.oplus.gallery.foundation.tracing.template

import com.oplus.gallery.foundation.tracing.TrackEntry

/**
 * Turns a track's collected data into the entry that is reported. A template is stored with its
 * track (serialised by its class name), so subclasses keep only plain fields.
 */
abstract class TrackTemplate<T> {
    abstract fun pack(trackId: String, type: String, event: String, entry: T): TrackEntry
}
