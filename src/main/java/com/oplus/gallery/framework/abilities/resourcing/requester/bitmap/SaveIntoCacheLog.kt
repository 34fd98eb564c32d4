/*
 * Builds the log line for saving a bitmap into the cache. CommonUtils.appendTime adds the time
 * since start and returns the final string.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils

class SaveIntoCacheLog(private val start: Long) : () -> String {
    override fun invoke(): String {
        val builder = LogTextBuilderUtils.buildLog("[saveBitmapIntoCache] consume=")
        return CommonUtils.appendTime(start, builder)
    }
}
