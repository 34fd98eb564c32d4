/*
 * Builds a log message on invoke, recording the alpha that was ignored because the surface control
 * was invalid.
 */
package com.oplus.aiunit.vision

class InvalidSurfaceAlphaLogMessage(private val alpha: Float) : () -> String {

    override fun invoke(): String {
        return "[setPresentationAlpha] ignore, surfaceControl isInvalid, alpha=$alpha"
    }
}
