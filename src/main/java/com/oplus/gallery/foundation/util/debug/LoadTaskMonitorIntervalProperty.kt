package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_LOAD_TASK_MONITOR_INTERVAL (system property debug.gallery.load.task.monitor.interval).
 */
object LoadTaskMonitorIntervalProperty : () -> Long {

    /**
     * Read on every invoke, in milliseconds; defaults to 0 (no wait) when the property is unset.
     */
    override fun invoke(): Long = GallerySystemProperties.getLong("debug.gallery.load.task.monitor.interval", 0)
}
