/*
 * Builds a log message for a failure in getBitmapFromCache by appending the captured throwable
 * after a fixed prefix.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.aiunit.vision.LogTextBuilderUtils

class GetBitmapFromCacheErrorLog(private val exception: Throwable) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.buildLog("[getBitmapFromCache] error! exception=").append(exception).toString()
    }
}
