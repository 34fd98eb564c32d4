// Stand-in for the outside physics engine's behaviour: a spring (AndroidX SpringAnimation) on the
// chosen properties of a target view, with the spring's frequency (Hz) and damping ratio.
package com.oplus.physicsengine.engine

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import kotlin.math.PI

abstract class BaseBehavior {
    /** Where the target is: its x and y. */
    class TransformInfo {
        @JvmField var x = 0f
        @JvmField var y = 0f
    }

    protected var target: View? = null
    protected val properties = mutableListOf<DynamicAnimation.ViewProperty>()
    protected val springs = mutableListOf<SpringAnimation>()
    private var frequency = 4f
    private var dampingRatio = 0.8f
    internal val listeners = mutableListOf<AnimationUpdateListener>()
    private val transform = TransformInfo()

    fun withProperty(vararg props: DynamicAnimation.ViewProperty): BaseBehavior = apply { properties.addAll(props) }

    fun setSpringProperty(frequency: Float, dampingRatio: Float): BaseBehavior = apply {
        this.frequency = frequency
        this.dampingRatio = dampingRatio
    }

    fun applyTo(view: View?): BaseBehavior = apply {
        view ?: return@apply
        target = view
        springs.forEach { it.cancel() }
        springs.clear()
        properties.forEach { property ->
            val spring = SpringAnimation(view, property).setSpring(
                SpringForce().setStiffness(((2 * PI * frequency) * (2 * PI * frequency)).toFloat()).setDampingRatio(dampingRatio)
            )
            spring.addUpdateListener { _, _, _ -> listeners.toList().forEach { it.onAnimationUpdate(this) } }
            springs.add(spring)
        }
    }

    fun getTransform(): TransformInfo {
        transform.x = target?.x ?: 0f
        transform.y = target?.y ?: 0f
        return transform
    }

    val isRunning: Boolean get() = springs.any { it.isRunning }

    fun stop() = springs.forEach { it.cancel() }
}
