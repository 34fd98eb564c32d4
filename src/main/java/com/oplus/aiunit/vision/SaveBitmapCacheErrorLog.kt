/*
 * Builds the saveBitmapToCache error text with the requester's resource path, and the path is read
 * at invoke time, not at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.FastCaptureBitmapRequester

class SaveBitmapCacheErrorLog(
    private val requester: FastCaptureBitmapRequester,
) : Function0<String?> {

    override fun invoke(): String {
        val sb: StringBuilder = LogMessageBuilder.newLogBuilder("<saveBitmapToCache> can't create CacheKey, resPath=").append(requester.resourceKey.path)
        return sb.toString()
    }
}
