/*
 * Builds the texture rotation log text with a StringBuilder. For example, rotation 90 gives
 * "[rotateTextureAndCallback] rotation=90, rotatedRect=" followed by the box's outer bound and a
 * period.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.transform.AABBBox

internal class TextureRotateLogMessage(private val rotation: Int, private val aabbBox: AABBBox) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[rotateTextureAndCallback] rotation=")
            .append(rotation)
            .append(", rotatedRect=")
            .append(aabbBox.outBound)
            .append('.')
            .toString()
    }
}
