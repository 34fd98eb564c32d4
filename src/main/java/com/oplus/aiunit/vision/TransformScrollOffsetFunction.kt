package com.oplus.aiunit.vision

import kotlin.math.max

/**
 * Scroll distance that brings a target, [targetOffset] away from the parent's centre, to the
 * centre of the presentation, limited to what the scaled content can scroll without leaving the
 * parent (content no larger than the parent stays centred).
 */
object TransformScrollOffsetFunction : (Float, Float, Float) -> Float {
    override fun invoke(parentSize: Float, contentSize: Float, targetOffset: Float): Float {
        val overflow = max(0f, (contentSize - parentSize) / 2f)
        return (-targetOffset).coerceIn(-overflow, overflow)
    }
}
