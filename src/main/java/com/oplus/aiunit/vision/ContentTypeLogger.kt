/*
 * Message supplier returning fixed text about a super large item being guessed as HdrImage instead
 * of HdrTiledImage.
 */
package com.oplus.aiunit.vision

object ContentTypeLogger : () -> String? {
    override fun invoke(): String? {
        return "[guessContentType] Super large item replace ContentType.HdrTiledImage with ContentType.HdrImage."
    }
}
