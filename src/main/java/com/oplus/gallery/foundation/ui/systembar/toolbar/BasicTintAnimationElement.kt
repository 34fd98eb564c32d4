/*
 * Turns a Boolean transition's progress into a tint blended between startColor and endColor, and
 * passes it to subclass hooks. onObverse blends start to end and onReverse blends end to start,
 * both through one shared ArgbEvaluator. When isSupportAnimation is false, only the 0 and 1 frames
 * produce a tint. The base colors are read from resources on first use.
 */
package com.oplus.gallery.foundation.ui.systembar.toolbar

import android.animation.ArgbEvaluator
import androidx.annotation.ColorInt
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

open class BasicTintAnimationElement(changer: IProgressChanger<Boolean>) : DirectionAnimationElement(changer) {
    companion object {
        /**
         * Read on first access, so ContextGetter.context must be non-null by then or the !!
         * throws.
         */
        private val whiteTintColorLazy = lazy {
            ContextGetter.context!!.getColor(R.color.tint_color_white)
        }

        private val tintColor85BlackLazy = lazy {
            ContextGetter.context!!.getColor(R.color.tint_color_85_black)
        }

        private val tintColorBlackLazy = lazy {
            ContextGetter.context!!.getColor(R.color.tint_color_black)
        }

        private val argbEvaluator = ArgbEvaluator()

        /**
         * Fraction 0 returns startColor and 1 returns endColor; for example, 0.5 gives the
         * channel-wise midpoint of the two ARGB values.
         */
        fun toTintColor(fraction: Float, startColor: Int, endColor: Int): Int {
            return argbEvaluator.evaluate(fraction, startColor, endColor) as Int
        }

        val tintColorWhite by whiteTintColorLazy
        val tintColorBlack by tintColorBlackLazy

        // 85%黑色
        val tintColor85Black by tintColor85BlackLazy
    }

    // 开始状态
    open val startColor: Int = tintColorWhite

    // 结束状态
    open val endColor: Int = tintColor85Black

    override fun onObverse(progress: Float) {
        // Without animation support, intermediate frames are dropped, so the color jumps at the
        // endpoints.
        if (isSupportAnimation || (progress == 1f || progress == 0f)) {
            onObverseTint(toTintColor(progress, startColor, endColor))
        }
    }

    override fun onReverse(progress: Float) {
        if (isSupportAnimation || (progress == 1f || progress == 0f)) {
            // The arguments are swapped, so progress 0 starts at endColor and progress 1 lands on
            // startColor.
            onReverseTint(toTintColor(progress, endColor, startColor))
        }
    }

    open fun onObverseTint(@ColorInt destColor: Int) {}

    open fun onReverseTint(@ColorInt destColor: Int) {}
}
