/*
 * Applies one of four per-frame updates, chosen by mode, to a target whose type is fixed by that
 * mode. Mode 0 blends a navigation bar's background colour. Modes 1 and 2 slide a scan-line
 * drawable down two kinds of scanner view, scaling it to the current scan area. Any other mode
 * passes the frame to a text highlight. fromValue and toValue mean colours, heights and widths, or
 * alpha values depending on the mode.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import androidx.core.graphics.ColorUtils
import com.oplus.gallery.foundation.ui.systembar.MockNavigationBar
import com.oplus.gallery.photoeditor.widget.ScannerLineView
import com.oplus.supertext.core.view.supertext.SuperTextRender
import kotlin.math.abs

/**
 * target is cast on every frame, so a target that does not match the mode throws
 * ClassCastException.
 */
public class MultiModeAnimatorUpdateListener(
    public val target: Any,
    public val fromValue: Int,
    public val toValue: Int,
    public val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    public override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val target = target as MockNavigationBar
                // The animated value must be a Float fraction; 0.5 gives the colour halfway
                // between fromValue and toValue.
                target.setBackgroundColor(
                    ColorUtils.blendARGB(
                        fromValue,
                        toValue,
                        animation.animatedValue as Float,
                    ),
                )
            }

            // In this mode fromValue is the height the animation was built for and toValue is the
            // drawable's natural width. The animated value must be an Int offset in that height.
            1 -> {
                val target = target as ScannerLineView
                val bounds = target.scanBounds
                val currentHeight = abs(bounds.bottom - bounds.top)
                // The do/while(false) serves only as a block that break can leave early.
                do {
                    // Recompute the scaled bounds when the scanner size has changed.
                    if (fromValue == currentHeight &&
                        (target.scanAnimPlayed == null || target.scanAnimPlayed == currentHeight)
                    ) {
                        break
                    }
                    target.scanAnimPlayed = currentHeight
                    // scale the drawable so that its width matches the scan width
                    var xScaleRatio = target.scanBounds.width().toFloat() / toValue
                    target.scaledBounds.set(
                        0,
                        0,
                        (toValue * xScaleRatio).toInt(),
                        (target.drawableBounds.height() * xScaleRatio).toInt(),
                    )
                } while (false)
                // The offset is rescaled to the current height. Value 50, fromValue 100 and height
                // 300 place the top at 150 + scanBounds.top. fromValue must not be zero.
                target.scaledBounds.offsetTo(
                    target.scanBounds.left,
                    (animation.animatedValue as Int) * currentHeight / fromValue + target.scanBounds.top,
                )
                // Moving up by the drawable's own height makes its bottom edge, not its top,
                // follow the computed line.
                target.scaledBounds.offset(0, -target.scaledBounds.height())
                target.scanLineDrawable?.bounds = target.scaledBounds

                // Only the scan area is invalidated, not the whole view.
                target.scanBounds.apply { target.postInvalidate(left, top, right, bottom) }
            }

            // Same steps as mode 1 for the other scanner view type, with drawableBounds as the
            // scan area and drawableRect supplying the source height.
            2 -> {
                val target = target as com.oplus.gallery.pictureeditorpage.widget.ScannerLineView
                val bounds = target.drawableBounds
                val currentHeight = abs(bounds.bottom - bounds.top)
                do {
                    // Recompute the scaled bounds when the scanner size has changed.
                    if (fromValue == currentHeight &&
                        (target.scanAnimPlayed == null || target.scanAnimPlayed == currentHeight)
                    ) {
                        break
                    }
                    target.scanAnimPlayed = currentHeight
                    // scale the drawable so that its width matches the scan width
                    var xScaleRatio = target.drawableBounds.width().toFloat() / toValue
                    target.scaledBounds.set(
                        0,
                        0,
                        (toValue * xScaleRatio).toInt(),
                        (target.drawableRect.height() * xScaleRatio).toInt(),
                    )
                } while (false)
                target.scaledBounds.offsetTo(
                    target.drawableBounds.left,
                    (animation.animatedValue as Int) * currentHeight / fromValue + target.drawableBounds.top,
                )
                target.scaledBounds.offset(0, -target.scaledBounds.height())
                target.scanLineDrawable?.bounds = target.scaledBounds

                target.drawableBounds.apply { target.postInvalidate(left, top, right, bottom) }
            }

            else -> {
                // The Float fraction and both alpha endpoints are passed to applyHighlightAlpha.
                // No other state is changed here.
                val target = target as SuperTextRender
                SuperTextRender.applyHighlightAlpha(
                    target,
                    fromValue,
                    toValue,
                    animation.animatedValue as Float,
                )
            }
        }
    }
}
