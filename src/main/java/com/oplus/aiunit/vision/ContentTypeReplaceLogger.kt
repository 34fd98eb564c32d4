/*
 * Fixed log text for replacing a tiled image content type with a plain image type.
 */
package com.oplus.aiunit.vision

object ContentTypeReplaceLogger : () -> String? {
    override fun invoke(): String? {
        return "[guessContentType] Super large item replace ContentType.TiledImage with ContentType.Image."
    }
}
