/*
 * Drives the effect's sprites from a ValueAnimator, choosing one of four behaviours by the anim
 * type fixed at construction. Each frame reads animatedValue as a Float, so the animator must
 * produce Float values or the cast throws. The value is written into the sprites or the
 * background, and updateProperty is called on each touched sprite so the change takes effect. Type
 * 0 and the default case split the sprites by whether their index is in selectedIndexes.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.cutoutEffect.Sprite
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSEffectImpl

class LnSAnimationUpdateListener(effect: LnSEffectImpl, mAnimType : Int) : ValueAnimator.AnimatorUpdateListener {
    private val effect: LnSEffectImpl
    private val mAnimType : Int;
    init {
        this.effect = effect
        this.mAnimType = mAnimType
    }
     override fun onAnimationUpdate(animation: ValueAnimator) {
         when (mAnimType) {
            // Type 0 sets the background alpha to the value and dims only unselected sprites, so a
            // value of 0.3 gives a brightness of 0.7.
            0 -> {
                 effect.vfxView?.vfxEngine?.setBGAlpha(animation.animatedValue as Float)
                 effect.sprites?.forEachIndexed sprite@{
                     index: Int, cusSprite: Sprite ->
                     if (index in effect.selectedIndexes) {
                         return@sprite
                     }
                     cusSprite.brightness = 1 - (animation.animatedValue as Float)
                     cusSprite.updateProperty()
                }
             }

            // Type 1 applies the value directly as each sprite's alpha.
            1 -> {
                 effect.sprites?.forEach {
                         cusSprite: Sprite ->
                     effect.setSpriteAlpha(animation.animatedValue as Float, cusSprite)
                     cusSprite.updateProperty()
                }
             }

            // Type 2 inverts it, so a value of 0.25 sets alpha 0.75.
            2 -> {
                 effect.sprites?.forEach {
                         cusSprite: Sprite ->
                     effect.setSpriteAlpha(1 - (animation.animatedValue as Float), cusSprite)
                     cusSprite.updateProperty()
                }
             }

            else -> {
                // Any other type expands only the selected sprites, using the value as
                // expandAnimation.
                val fraction: Float = animation.animatedValue as Float
                 effect.sprites?.forEachIndexed {
                     index: Int, cusSprite: Sprite ->
                     if (index !in effect.selectedIndexes) {
                         return@forEachIndexed
                     }
                     cusSprite.expandAnimation = fraction
                     cusSprite.updateProperty()
                }
             }
        }
     }
}
