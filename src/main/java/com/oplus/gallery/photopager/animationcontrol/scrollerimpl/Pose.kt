/*
 * A pooled 2D transform made of position, scale and rotation angle: obtain() takes one from a
 * shared pool, and recycle() or close() resets it to identity and hands it back. Animation code
 * takes the difference of two poses with minus() to get a PoseStep. It then calls forward() each
 * frame to add that step and to learn whether motion continues. Once the step is too small, or
 * adding it changes nothing, the pose snaps exactly onto the target. Setters are internal, so only
 * this module, for example PosePolygon.parseMatrix, writes the fields.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.animationcontrol.AnimationPose
import com.oplus.gallery.photopager.tools.Recyclable
import com.oplus.gallery.photopager.tools.RecyclePool
import java.io.Closeable
import kotlin.math.abs

class Pose private constructor() : AnimationPose, Recyclable, Closeable {

    companion object {
        /**
         * Adds ", " only when the builder already has text, so the first entry gets no leading
         * comma.
         */
        private fun StringBuilder.appendSeparator(): StringBuilder {
            return if (isNotEmpty()) {
                append(", ")
                this
            } else {
                this
            }
        }

        /**
         * forward() treats a step as finished when every component is below its threshold;
         * rotation gets a coarser limit than translation and scale.
         */
        const val TRANSLATE_MIN_ACCURACY = 1f / 1000f
        const val SCALE_MIN_ACCURACY = 1f / 1000f
        const val ROTATE_MIN_ACCURACY = 1f / 100f

        /**
         * A single pool shared by every Pose; its factory builds fresh poses at identity values.
         */
        private val pool = RecyclePool(4, 16) { Pose() }

        @JvmStatic
        fun clearResource() {
            synchronized(pool) {
                pool.clearResource()
            }
        }

        @JvmStatic
        fun obtain(): Pose {
            return pool.obtain()
        }
    }

    /**
     * Public reads go through AnimationPose, but writes stay inside the module.
     */
    override var positionX: Float = 0f
        internal set
    override var positionY: Float = 0f
        internal set
    override var scaleX: Float = 1.0f
        internal set
    override var scaleY: Float = 1.0f
        internal set
    override var angle: Float = 0f
        internal set
    /**
     * Pivot stays at zero and is never assigned; PosePolygon.assembleMatrix does not read it.
     */
    override val pivotX: Float = 0f
    override val pivotY: Float = 0f
    /**
     * Each pose owns its own converter, whose scratch vectors are overwritten by every parseMatrix
     * call.
     */
    internal val convertTool = PosePolygon()

    override fun toString(): String = "Pose[T:($positionX, $positionY), S: ($scaleX, $scaleY), R: $angle]"

    /**
     * Lists each non-finite component, comma separated, and returns an empty string when all are
     * finite; e.g. NaN angle and infinite scaleX give "angle is NaN, scaleX is Infinity".
     */
    fun dumpFinite(): String {
        return StringBuilder().apply {
            if (!angle.isFinite()) {
                append("angle is $angle")
            }
            if (!pivotX.isFinite()) {
                appendSeparator()
                append("pivotX is $pivotX")
            }
            if (!pivotY.isFinite()) {
                appendSeparator()
                append("pivotY is $pivotY")
            }
            if (!scaleX.isFinite()) {
                appendSeparator()
                append("scaleX is $scaleX")
            }
            if (!scaleY.isFinite()) {
                appendSeparator()
                append("scaleY is $scaleY")
            }
            if (!positionX.isFinite()) {
                appendSeparator()
                append("positionX is $positionX")
            }
            if (!positionY.isFinite()) {
                appendSeparator()
                append("positionY is $positionY")
            }
        }.toString()
    }

    /**
     * True only if none of the seven components is NaN or infinite.
     */
    fun isFinite(): Boolean {
        return angle.isFinite()
                && pivotX.isFinite()
                && pivotY.isFinite()
                && scaleX.isFinite()
                && scaleY.isFinite()
                && positionX.isFinite()
                && positionY.isFinite()
    }

    /**
     * Componentwise difference; e.g. positionX 10 minus 4 gives distanceX 6, and equal scales give
     * delta 0.
     */
    internal operator fun minus(other: Pose): PoseStep {
        return PoseStep(
            positionX - other.positionX,
            positionY - other.positionY,
            scaleX - other.scaleX,
            scaleY - other.scaleY,
            angle - other.angle
        )
    }

    /**
     * Starts true, and recycle() returns early while it is true, so a pose is never pushed into
     * the pool twice.
     */
    override var isRecycled: Boolean = true

    /**
     * Resets to translation 0, scale 1 and angle 0 before pooling, so a reused pose starts clean.
     */
    override fun recycle() {
        if (isRecycled) return
        isRecycled = true
        positionX = 0f
        positionY = 0f
        scaleX = 1.0f
        scaleY = 1.0f
        angle = 0f
        pool.recycle(this)
    }

    /**
     * Applies [step] to this pose. Returns true while the pose is still moving;
     * otherwise snaps to [target] and returns false.
     */
    internal fun forward(target: Pose, step: PoseStep): Boolean {
        // The old values are kept so the code can tell whether the additions actually moved
        // anything.
        val oldPositionX = positionX
        val oldPositionY = positionY
        val oldScaleX = scaleX
        val oldScaleY = scaleY
        val oldAngle = angle
        positionX += step.distanceX
        positionY += step.distanceY
        scaleX += step.deltaScaleX
        scaleY += step.deltaScaleY
        angle += step.deltaAngle
        Debugger.d("Pose") {
            "[forward] delta P(${step.distanceX}, ${step.distanceY}) S(${step.deltaScaleX}, ${step.deltaScaleY}) R(${step.deltaAngle})"
        }
        Debugger.d("Pose") {
            "[forward] P($oldPositionX, $oldPositionY) S($oldScaleX, $oldScaleY) R($oldAngle) -> P($positionX, $positionY) S($scaleX, $scaleY) R($angle)"
        }
        // False when every float sum came out bit-equal to its old value, e.g. adding 1e-8 to
        // 1000f.
        val changed = oldPositionX != positionX
                || oldPositionY != positionY
                || oldScaleX != scaleX
                || oldScaleY != scaleY
                || oldAngle != angle
        // True when all step components are below their thresholds, e.g. distanceX 0.0005 with all
        // other deltas zero.
        val foward = abs(step.distanceX) < TRANSLATE_MIN_ACCURACY
                && abs(step.distanceY) < TRANSLATE_MIN_ACCURACY
                && abs(step.deltaScaleX) < SCALE_MIN_ACCURACY
                && abs(step.deltaScaleY) < SCALE_MIN_ACCURACY
                && abs(step.deltaAngle) < ROTATE_MIN_ACCURACY
        // True means keep animating; on false the pose copies target exactly, discarding float
        // drift accumulated from the steps.
        return (changed && !foward).also { result ->
            if (!result) {
                positionX = target.positionX
                positionY = target.positionY
                scaleX = target.scaleX
                scaleY = target.scaleY
                angle = target.angle
            }
        }
    }

    /**
     * Lets `use {}` return the pose to the pool.
     */
    override fun close() = this.recycle()
}
