/*
 * Supplies a fixed log message for attempting focus output in data-loading mode updates.
 */
package com.oplus.aiunit.vision

object UpdateDataLoadingModeLog : () -> String? {
    override fun invoke(): String? {
        return "[updateDataLoadingMode] try output focus changed"
    }
}
