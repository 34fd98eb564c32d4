/*
 * Builds, on each call, a log message for how long cancelContentLoadingShow took, using the start
 * time given at construction.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * log cost of cancelContentLoadingShow
 */
class CancelLoadingCostLog(private val startTime: Long) : () -> String {

    override fun invoke(): String {
        // CommonUtils.appendTime gets the builder and start time, and its returned string is the
        // message.
        return LogTextBuilderUtils.newLogBuilder("[saveLnsResult] cancelContentLoadingShow costTime=")
            .let { CommonUtils.appendTime(startTime, it) }
    }
}
