/*
 * Function object holding a start time. Each call builds a "[configPreloadTask] run cost: "
 * message from the time elapsed since then.
 */
package com.coloros.gallery3d.app.manager

import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.LogMessageBuilder

class ConfigPreloadTimer(private val start: Long) : () -> String? {
    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("[configPreloadTask] run cost: ")
        return AiUnitUtils.appendElapsedDiff(System.currentTimeMillis(), start, builder)
    }
}
