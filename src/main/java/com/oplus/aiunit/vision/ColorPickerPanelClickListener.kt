/*
 * Handles taps on the color picker panel, with the action chosen by the type code. Type 0 puts the
 * paint view into color extractor mode, type 1 switches to the hsv picker, and any other value
 * switches to the rgb picker. A switch shows the target picker, animates it in and the other
 * picker out using four animators stored on the shared DeToolkitColorPicker, then sets
 * colorRingChecked and colorGridChecked so only one is true. If the opposite animation is still
 * running, it is cancelled and the new one starts from its current value, so the transition
 * reverses without a jump.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.view.View

import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker

/**
 * All state lives on seff, so several listeners with different type codes can drive the same
 * picker and see each other's animators and flags.
 */
class ColorPickerPanelClickListener(val seff: DeToolkitColorPicker,  val type: Int)  : View.OnClickListener{

    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                seff.paintView.enterColorExtractorMode()
            }
            1 -> {
                // This branch runs only when the ring is not already checked, so tapping the hsv
                // control again does nothing.
                if (!seff.colorRingChecked) {
                    //hsv
                    seff.colorRingChecked = !seff.colorRingChecked
                    seff.hsvPicker?.visibility = View.VISIBLE

                    var isShowSat = false
                    // A saturation animator is rebuilt only when none exists or the alpha
                    // animator, which fades the hsv picker out, is still running. Otherwise the
                    // stored animator is reused with its update listener already attached.
                    if (seff.saturationAnimator == null || seff.alphaAnimator?.isRunning == true) {
                        if (seff.alphaAnimator?.isRunning == true) {
                            // The running value is read before cancel. For example, if alpha is at
                            // 0.4, saturation runs 0.4 to 1 over (1 - 0.4) * 250 = 150 ms, the
                            // same pace as a full 250 ms run.
                            val mCurrentValue = seff.alphaAnimator?.animatedValue as Float
                            seff.alphaAnimator?.cancel()
                            seff.saturationAnimator = ValueAnimator.ofFloat(
                                mCurrentValue!!, 1f
                            )
                            seff.saturationAnimator?.setDuration(((1.0 - mCurrentValue) * 250).toLong())
                        } else {
                            seff.saturationAnimator = ValueAnimator.ofFloat(0f, 1f)
                            seff.saturationAnimator?.setDuration(250L)
                            // isShowSat marks a fresh full 0 to 1 run, which is given a 90 ms
                            // start delay below, unlike a reversal.
                            isShowSat = true
                        }
                        seff.saturationAnimator?.setInterpolator(seff.interpolator)
                        seff.saturationAnimator?.addUpdateListener(ColorPickerAnimListener(seff, 2))
                    }
                    seff.saturationAnimator?.setTarget(seff.hsvPicker)
                    seff.saturationAnimator?.start()
                    if (isShowSat) seff.saturationAnimator?.setStartDelay(90L)
                    else seff.saturationAnimator?.setStartDelay(0)

                    // This mirrors the step above for the rgb picker. If the hue animator is still
                    // moving it in, brightness runs back from hue's value, so at 0.6 it goes 0.6
                    // to 0 over 0.6 * 200 = 120 ms. Otherwise it runs 1 to 0 over 200 ms.
                    if (seff.brightnessAnimator == null || seff.hueAnimator?.isRunning == true) {
                        if (seff.hueAnimator?.isRunning == true) {
                            val mCurrentValue = seff.hueAnimator?.animatedValue as Float
                            seff.hueAnimator?.cancel()
                            seff.brightnessAnimator = ValueAnimator.ofFloat(
                                mCurrentValue!!, 0f
                            )
                            seff.brightnessAnimator?.setDuration((mCurrentValue * 200).toLong())
                        } else {
                            seff.brightnessAnimator = ValueAnimator.ofFloat(1f, 0f)
                            seff.brightnessAnimator?.setDuration((100 * 2).toLong())
                        }
                        seff.brightnessAnimator?.setInterpolator(seff.interpolator)
                        seff.brightnessAnimator?.addUpdateListener(ColorPickerAnimListener(seff, 1))
                    }
                    seff.brightnessAnimator?.setTarget(seff.rgbPicker)
                    seff.brightnessAnimator?.start()

                    // Clearing the grid flag keeps the two modes exclusive, so the next grid tap
                    // takes its switching branch.
                    seff.colorGridChecked = false

                    // A null selectedColor leaves the hsv picker's selection as it was.
                    seff.selectedColor?.let { seff.hsvPicker?.setSelectedColor(it.toInt()) }
                }
            }
            else -> {
                // When the grid is already shown, the tap only copies the selected color to the
                // rgb picker. Otherwise it runs the mirror image of the hsv switch.
                if (seff.colorGridChecked) {
                    //grid
                    seff.selectedColor?.let { seff.rgbPicker?.setSelectedColor(it.toInt()) }
                } else {
                    seff.colorGridChecked = !seff.colorGridChecked
                    seff.rgbPicker?.visibility = View.VISIBLE

                    var isShowSat = false
                    // The hue animator is rebuilt when missing or while brightness is still fading
                    // the rgb picker out. For example, brightness at 0.3 gives hue 0.3 to 1 over
                    // (1 - 0.3) * 250 = 175 ms.
                    if (seff.hueAnimator == null || seff.brightnessAnimator?.isRunning == true) {
                        if (seff.brightnessAnimator?.isRunning == true) {
                            val mCurrentValue = seff.brightnessAnimator?.animatedValue as Float
                            seff.brightnessAnimator?.cancel()
                            seff.hueAnimator = ValueAnimator.ofFloat(
                                mCurrentValue!!, 1f
                            )
                            seff.hueAnimator?.setDuration(((1.0 - mCurrentValue) * 250).toLong())
                        } else {
                            seff.hueAnimator = ValueAnimator.ofFloat(0f, 1f)
                            seff.hueAnimator?.setDuration(250L)
                            isShowSat = true
                        }
                        seff.hueAnimator?.setInterpolator(seff.interpolator)
                        seff.hueAnimator?.addUpdateListener(ColorPickerAnimListener(seff, 3))
                    }
                    seff.hueAnimator?.setTarget(seff.rgbPicker)
                    seff.hueAnimator?.start()
                    if (isShowSat) seff.hueAnimator?.setStartDelay(90L)
                    else seff.hueAnimator?.setStartDelay(0)

                    // Alpha fades the hsv picker out and reverses a running saturation animator
                    // from its value, so at 0.5 it runs 0.5 to 0 over 100 ms.
                    if (seff.alphaAnimator == null || seff.saturationAnimator?.isRunning == true) {
                        if (seff.saturationAnimator?.isRunning == true) {
                            val mCurrentValue = seff.saturationAnimator?.animatedValue as Float
                            seff.saturationAnimator?.cancel()
                            seff.alphaAnimator = ValueAnimator.ofFloat(
                                mCurrentValue!!, 0f
                            )
                            seff.alphaAnimator?.setDuration((mCurrentValue * 200).toLong())
                        } else {
                            seff.alphaAnimator = ValueAnimator.ofFloat(1f, 0f)
                            seff.alphaAnimator?.setDuration((100 * 2).toLong())
                        }
                        seff.alphaAnimator?.setInterpolator(seff.interpolator)
                        seff.alphaAnimator?.addUpdateListener(ColorPickerAnimListener(seff, 4))
                    }
                    seff.alphaAnimator?.setTarget(seff.hsvPicker)
                    seff.alphaAnimator?.start()

                    // Clearing the ring flag lets a later hsv tap pass the check in the type 1
                    // branch again.
                    seff.colorRingChecked = false

                    seff.selectedColor?.let { seff.rgbPicker?.setSelectedColor(it.toInt()) }
                }
            }
        }
    }
}
