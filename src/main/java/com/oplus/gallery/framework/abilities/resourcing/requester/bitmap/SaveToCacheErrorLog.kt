/*
 * Builds the error message logged when saving to the cache fails, with a fixed prefix followed by
 * the captured throwable.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.aiunit.vision.LogTextBuilderUtils

class SaveToCacheErrorLog(private val exception: Throwable) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.buildLog("[saveBitmapToCache] failed to adjustColorSpace, msg=").apply {
            append(exception)
        }.toString()
    }
}
