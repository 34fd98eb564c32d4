// Stand-in for the outside physics engine's animator: holds behaviours and their update listeners.
package com.oplus.physicsengine.engine

import android.content.Context
import androidx.dynamicanimation.animation.DynamicAnimation

open class PhysicalAnimator private constructor(private val context: Context) {
    private val behaviors = mutableListOf<BaseBehavior>()

    fun addBehavior(behavior: BaseBehavior) {
        if (behavior !in behaviors) behaviors.add(behavior)
    }

    fun addAnimationUpdateListener(behavior: BaseBehavior?, listener: AnimationUpdateListener) {
        behavior?.listeners?.add(listener)
    }

    val isAnimatorRunning: Boolean get() = behaviors.any { it.isRunning }

    companion object {
        @JvmStatic
        fun create(context: Context) = PhysicalAnimator(context)

        @JvmStatic
        fun x(): DynamicAnimation.ViewProperty = DynamicAnimation.X

        @JvmStatic
        fun y(): DynamicAnimation.ViewProperty = DynamicAnimation.Y
    }
}
