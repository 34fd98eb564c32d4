/*
 * Supplies the fixed log text for a cache hit.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

object FoundCacheLog : () -> String {
    override fun invoke(): String {
        return "[request] found cache"
    }
}
