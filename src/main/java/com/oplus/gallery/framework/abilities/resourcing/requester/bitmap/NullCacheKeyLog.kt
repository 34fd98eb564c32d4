/*
 * Supplies the fixed warning text logged when the media cache key is null.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

object NullCacheKeyLog : () -> String {
    override fun invoke(): String {
        return "[request] getMediaCacheKey is null, originalResource or ICachingAbility may " +
                "occurred error"
    }
}
