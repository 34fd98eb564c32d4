/*
 * Supplies a fixed log message saying brightness is not controlled on the photo page because
 * uniform brightening is supported.
 */
package com.oplus.aiunit.vision

object BrightnessControlSkipLog : () -> String? {
    override fun invoke(): String? {
        return "[updateBrightnessStateIfNeed] isSupportBrightenUniformity=true," +
                " no need control brightness in photo page"
    }
}
