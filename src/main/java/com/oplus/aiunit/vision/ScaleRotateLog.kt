package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.gesture.GestureOperation

/**
 * Holds the angle, the scale delta and the chosen gesture operation, and formats them only when
 * invoked. The operation appears as the simple name of its runtime class, not as its contents.
 */
class ScaleRotateLog(
    angle: Float,
    deltaScale: Float,
    operation: GestureOperation
) : Function0<String> {
    private val angle: Float = angle

    private val deltaScale: Float = deltaScale

    private val operation: GestureOperation = operation

    override fun invoke(): String {
        return StringBuilder("[calcOperationForScaleAndRotate] angle: ")
            .append(this.angle)
            .append(", scale: ")
            .append(this.deltaScale)
            .append(" -> ")
            .append(this.operation::class.simpleName)
            .toString()
    }
}
