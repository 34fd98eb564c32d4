/*
 * Lazily builds a log line for a failed cache load, tagged with the request's defaultDebugTag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cache.imagerequest.ImageCacheRequest

class LoadFromCacheFailedLog(private val request: ImageCacheRequest) : () -> String? {
    override fun invoke(): String = StringBuilder()
        .append("loadFromCache failed ")
        .append(request.defaultDebugTag)
        .toString()
}
