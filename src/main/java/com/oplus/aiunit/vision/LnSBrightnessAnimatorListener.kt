/*
 * On each animator frame, dims the listed sprites, brightens the selected sprite and fades every
 * sprite's alpha.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.cutoutEffect.Sprite
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSEffectImpl

/**
 * 选中主体变亮、其余选中项变暗，并调整所有主体透明度的动画
 */
class LnSBrightnessAnimatorListener(
    private val selectList: ArrayList<Int>,
    private val effectImpl: LnSEffectImpl,
    private val selectedIndex: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values. For example, at interval 0.4 the listed sprites
        // get brightness 0.8, the selected sprite 0.7, and all sprites alpha 0.6.
        val interval = animation.animatedValue as Float
        for (temp in selectList) {
            val index: Int = temp.toInt()
            effectImpl.sprites?.get(index)?.let { sprite ->
                sprite.brightness = 1f - (interval * 0.5f)
            }
        }
        // This runs after the loop, so the selected index keeps the brightening even when it also
        // appears in selectList.
        effectImpl.sprites?.get(selectedIndex)?.let { sprite ->
            sprite.brightness = 0.5f + (interval * 0.5f)
        }
        effectImpl.sprites?.let {
            for (sprite in it) {
                effectImpl.setSpriteAlpha(1f - interval, sprite)
                // updateProperty follows each alpha change, so the brightness and alpha values are
                // applied together.
                sprite.updateProperty()
            }
        }
    }
}
