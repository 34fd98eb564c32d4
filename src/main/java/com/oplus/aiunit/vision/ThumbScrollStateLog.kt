/*
 * Builds a log line containing the new thumbnail line scroll state as an integer.
 */
package com.oplus.aiunit.vision

internal class ThumbScrollStateLog(private val newState: Int) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("[onThumbLineScrollStateChanged] newState=")
            append(newState)
        }
    }
}
