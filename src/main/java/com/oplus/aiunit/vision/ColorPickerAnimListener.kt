/*
 * Drives the color picker's fade animations, with one listener class serving several animators and
 * kind choosing what each update changes. Kinds 1 and 3 set the RGB picker's alpha, kind 2 and any
 * unlisted value set the HSV picker's, and kind 0 fades, scales and lifts the alpha popup text.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.view.View

import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker

/**
 * A multi host animator update listener used by [DeToolkitColorPicker]
 */
class ColorPickerAnimListener(private val picker: DeToolkitColorPicker, private val kind: Int): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        picker.run {
            // Kind 1 and the else branch act as fade-outs: once alpha reaches 0.001 or below, the
            // picker is set to GONE so it no longer takes layout space.
            when(kind) {
                1 -> {
                    val alpha = animation.animatedValue as Float
                    rgbPicker?.setAlpha(alpha)
                    if (alpha <= 0.001f) rgbPicker?.setVisibility(View.GONE)
                }
                2 -> hsvPicker?.setAlpha(animation.animatedValue as Float)
                3 -> rgbPicker?.setAlpha(animation.animatedValue as Float)
                0 -> {
                    alphaPopupText?.run {
                        // Kind 0 expects an Int animator value on a 0..255 scale, while every
                        // other kind casts to Float, so a mismatched animator throws
                        // ClassCastException.
                        val alpha = animation.animatedValue as Int
                        setAlpha(alpha / 255f)
                        // At alpha 255 the factor is 0.1, giving scale 1.0 and a lift of 5% of the
                        // height above defaultTranslationY; at 0 the scale is 0.9 at
                        // defaultTranslationY.
                        val popupAnimationScaleFactor =
                            0.1f * (alpha / 255f)
                        scaleX = 0.9f + popupAnimationScaleFactor
                        scaleY = 0.9f + popupAnimationScaleFactor
                        translationY = defaultTranslationY - 0.05f * height * (alpha / 255f)
                    }
                }
                else -> {
                    val alpha = animation.animatedValue as Float
                    hsvPicker?.setAlpha(alpha)
                    if (alpha <= 0.001f) hsvPicker?.setVisibility(View.GONE)
                }
            }
        }
    }
}
