package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.BULK_INSERT_LOG_MAX_COUNT (system property debug.gallery.bulk.insert.log.max.count).
 */
object BulkInsertLogMaxCountProperty : () -> Int {

    /**
     * Read on every invoke; defaults to 0 when the property is unset.
     */
    override fun invoke(): Int = GallerySystemProperties.getInt("debug.gallery.bulk.insert.log.max.count", 0)
}
