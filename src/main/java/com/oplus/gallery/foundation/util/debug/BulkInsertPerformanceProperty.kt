/*
 * A callable flag read through GallerySystemProperties.getBoolean on each invoke. Unlike the other
 * boolean flags here, it defaults to true.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object BulkInsertPerformanceProperty : () -> Boolean {
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.high.performance.bulk.insert", true)
}
