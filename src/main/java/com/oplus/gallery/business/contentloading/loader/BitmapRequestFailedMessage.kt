/*
 * Builds, on each invoke, the log text naming the resource key of a failed bitmap request; a null
 * key prints as null.
 */
package com.oplus.gallery.business.contentloading.loader

import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey

/**
 * Log message for a failed bitmap request.
 */
class BitmapRequestFailedMessage(
    private val resourceKey: ResourceKey?
) : () -> String {
    override fun invoke(): String {
        return "[onCreateLoadJob] failed to request bitmap, resourceKey=$resourceKey"
    }
}
