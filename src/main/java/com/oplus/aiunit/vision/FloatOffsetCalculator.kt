/*
 * Keeps a child's offset within bounds. When the child is at least as large as the parent, it
 * returns half the size difference. Otherwise it shifts the offset by that half and clamps the
 * result between the difference and zero.
 */
package com.oplus.aiunit.vision

object FloatOffsetCalculator : Function3<Float, Float, Float, Float> {
    override fun invoke(childSize: Float, parentSize: Float, offset: Float): Float {
        val diffSize = childSize - parentSize
        val diffSizeHalf = diffSize / 2
        val newOffset = offset + diffSizeHalf
        return when {
            parentSize <= childSize -> diffSizeHalf
            else -> {
                // The offset is never allowed to be positive here
                val clampedOffset = if (newOffset >= 0F) 0F else newOffset
                // For example, with child 100, parent 200 and offset -80, newOffset is -130, which
                // lies below -100, so -100 is returned.
                if (parentSize + clampedOffset <= childSize) diffSize else clampedOffset
            }
        }
    }
}
