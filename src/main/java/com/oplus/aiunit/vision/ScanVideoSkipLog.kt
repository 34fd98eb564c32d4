/*
 * Supplies a fixed log message for skipping the video scan when no labeled video exists.
 */
package com.oplus.aiunit.vision

object ScanVideoSkipLog : () -> String? {
    override fun invoke(): String? {
        return "scanVideo. No labeled video. Skip."
    }
}
