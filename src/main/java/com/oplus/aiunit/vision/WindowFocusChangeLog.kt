/*
 * Builds the log line for moving the sliding window focus to 0; the focus is read when this is
 * invoked, so it must run before the reset to show the old value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.strategy.windowstrategy.WindowLoadingStrategy

class WindowFocusChangeLog(
    private val strategy: WindowLoadingStrategy
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("doCheckWindowFocusAccurateness change WindowFocus from ")
            .append(strategy.slidingWindow.focus).append(" to 0")
            .toString()
    }
}
