/*
 * The change between two poses, made by Pose.minus and added by Pose.forward; the times operators
 * scale it by a single factor or multiply it component by component by another step.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

open class PoseStep(
    open val distanceX: Float,
    open val distanceY: Float,
    open val deltaScaleX: Float,
    open val deltaScaleY: Float,
    open val deltaAngle: Float
) {

    /**
     * Uniform scaling, e.g. distanceX 6 times 0.25 gives 1.5.
     */
    internal operator fun times(other: Float): PoseStep {
        return PoseStep(
            distanceX * other,
            distanceY * other,
            deltaScaleX * other,
            deltaScaleY * other,
            deltaAngle * other
        )
    }

    /**
     * Per-component product, e.g. distanceX 6 with another step's 0.5 gives 3.
     */
    internal operator fun times(other: PoseStep): PoseStep {
        return PoseStep(
            other.distanceX * distanceX,
            other.distanceY * distanceY,
            other.deltaScaleX * deltaScaleX,
            other.deltaScaleY * deltaScaleY,
            other.deltaAngle * deltaAngle
        )
    }
}
