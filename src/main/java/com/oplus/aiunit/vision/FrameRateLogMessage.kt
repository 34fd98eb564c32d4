/*
 * Builds a log line with the three flags that decide whether the frame rate should be refreshed.
 */
package com.oplus.aiunit.vision


class FrameRateLogMessage(
    private val isPlaying: Boolean,
    private val isNotScrolling: Boolean,
    private val isPageTransitionFinish: Boolean
) : Function0<String> {
    override fun invoke(): String {
        return "[shouldRefreshFrameRate] isPlaying=$isPlaying, " +
                "isNotScrolling=$isNotScrolling, " +
                "isPageTransitionFinish=$isPageTransitionFinish"
    }
}
