/*
 * Builds a log message naming the resource path for which no cache key could be made; the path is
 * read only when invoke runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.FastCaptureBitmapRequester

class CacheKeyErrorMessage(private val requester: FastCaptureBitmapRequester) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[getBitmapFromCache] can't create CacheKey, resPath=").append(requester.resourceKey.path).toString()
    }
}
