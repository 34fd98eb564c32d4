/*
 * Builds a message with the frame delay count, so 3 gives "postDelayFrameCallback:need delay 3".
 */
package com.oplus.aiunit.vision

internal class PostDelayFrameLog(
    private val delayFrameCount: Int
) : () -> String {
    override fun invoke() = StringBuilder("postDelayFrameCallback:")
        .append("need delay ").append(delayFrameCount).toString()
}
