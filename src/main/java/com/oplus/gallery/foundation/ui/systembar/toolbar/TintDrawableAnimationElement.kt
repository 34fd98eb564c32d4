/*
 * Tints one drawable from both the forward and reverse tint hooks with whatever colour each one
 * receives, and sets the end colour to tintColorBlack.
 */
package com.oplus.gallery.foundation.ui.systembar.toolbar

import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.ext.tintOriginalDrawable

/**
 * Drawable 动画元素，继承自 [BasicTintAnimationElement]
 *
 * 提供对 Drawable 的动画能力
 */
open class TintDrawableAnimationElement(
    private val drawable: Drawable,
    changer: IProgressChanger<Boolean>,
    delay: Boolean = false
) : BasicTintAnimationElement(changer) {

    override val endColor: Int = tintColorBlack

    /**
     * With delay true the split point becomes 0.5; otherwise the inherited value is kept.
     */
    override val earlyProgress: Float =
        if (delay) {
            0.5f
        } else {
            super.earlyProgress
        }

    override fun onObverseTint(color: Int) {
        drawable.tintOriginalDrawable(color)
    }

    override fun onReverseTint(color: Int) {
        drawable.tintOriginalDrawable(color)
    }

}
