/*
 * Builds a log line reporting the auto-play flag passed at construction.
 */
package com.oplus.aiunit.vision

internal class AutoPlaySpLog(
    private val isVideoAutoPlay: Boolean
) : () -> String {
    override fun invoke(): String = "[setAutoPlayToSP] isVideoAutoPlay=$isVideoAutoPlay"
}
