/*
 * Supplies the fixed log text naming the frame animation start.
 */
package com.oplus.aiunit.vision

internal object FrameAnimationLog :
    () -> String {
    override fun invoke(): String {
        return "startFrameAnimation"
    }
}
