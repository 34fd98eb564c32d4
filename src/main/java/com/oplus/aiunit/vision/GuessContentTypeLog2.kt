/*
 * Supplies a fixed log message for when an oversized item is treated as a plain image.
 */
package com.oplus.aiunit.vision

object GuessContentTypeLog2 : Function0<String> {
    override fun invoke(): String {
        return "[guessContentType] Super large item replace ContentType.TiledImage with ContentType.Image."
    }
}
