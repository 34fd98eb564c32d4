/*
 * Builds the log text for the HDR effect flag call result.
 */
package com.oplus.aiunit.vision

class HdrEffectLogMessage(
    private val animated: Boolean,
    private val result: Boolean,
) : () -> String {
    override fun invoke(): String = "[enableHdrEffect] setEdrFlag animated:$animated return $result."
}
