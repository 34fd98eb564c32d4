/*
 * Builds the log text for the scale correction at the end of a scale or rotate gesture, pairing
 * the current scale with the zoom bounds. The minimum and maximum are read from the animation
 * control's providers each time the text is built, and are converted to Float before being
 * appended.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.animationcontrol.AnimationControl

/**
 * 日志“`[onScaleRotateEnd] correct scale <text>...`”。[PhotoPagerSection.SlideGestureCallback.onScaleRotateEnd]。
 */
private class ScaleRotateEndLog(
    val currentScale: Float,
    val animControl: AnimationControl,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[onScaleRotateEnd] correct scale ")
            append(currentScale)
            append(", minScale = ")
            append(animControl.onGetMinZoomScale.invoke().toFloat())
            append(", maxScale = ")
            append(animControl.onGetMaxZoomScale.invoke().toFloat())
        }
    }
}
