/*
 * Tracks a rotation as a current axis and angle plus a matrix holding earlier rotations about
 * other axes. apply merges another transform into this one, clone makes an independent copy, and
 * Empty's apply does nothing.
 */
package com.oplus.gallery.foundation.opengl.transform

import kotlin.math.abs

/**
 * 用于记录任意轴旋转的配置
 */
open class AxisAngleTransform(rotateAxis: Vector, angle: Float) : Cloneable {

    var axis: Vector = rotateAxis
        private set

    var angle: Float = angle
        private set

    object Empty : AxisAngleTransform(Vector(0f, 0f, 1f, 1), 0f) {
        override fun apply(target: AxisAngleTransform) {
        }
    }

    var allPastTransform: Matrix = Matrix()
        private set

    open fun apply(target: AxisAngleTransform) {

        // A target with no past rotation and a zero angle changes nothing.
        if (target.allPastTransform.equalsTransform(IdentityMatrix) && target.angle == 0f) {
            return
        }

        // Same axis: the angles add, so 30 then 45 gives 75. A new axis: the current rotation is
        // baked into allPastTransform, then the target's history is appended. The target's axis
        // and angle become current.
        if (axis == target.axis) {
            angle += target.angle
        } else {
            allPastTransform.rotate(angle, axis.x, axis.y, axis.z)
            allPastTransform.postConcat(target.allPastTransform)
            axis = target.axis.clone()
            angle = target.angle
        }
    }

    /**
     * This does not override Any.equals; angles within 0.01 count as equal.
     */
    fun equals(anotherConfig: AxisAngleTransform) = axis == anotherConfig.axis &&
        abs(anotherConfig.angle - angle) <= 0.01f &&
        allPastTransform.equalsTransform(anotherConfig.allPastTransform)

    /**
     * Kotlin's % keeps the sign of angle: 725 gives 5, -370 gives -10.
     */
    fun getFormatAngle(): Float {
        return angle % CIRCUMFERENCE
    }

    fun reset() {
        axis.set(0f, 0f, 1f)
        angle = 0f
        allPastTransform.reset()
    }

    override fun toString(): String =
        super.toString() + " \n rotateAxis = $axis degree = $angle \n lastTrans = $allPastTransform"

    /**
     * Axis and matrix are both copied, so changing the clone leaves this instance untouched.
     */
    public override fun clone(): AxisAngleTransform {
        val config = AxisAngleTransform(axis.clone(), angle)
        val allPastTransform = Matrix()
        allPastTransform.set(this.allPastTransform)
        config.allPastTransform = allPastTransform
        return config
    }

    companion object {
        const val TAG = "AxisAngleTransform"

        const val CIRCUMFERENCE = 360f
    }
}
