/*
 * A frame layout that scales itself about its own centre with a short view animation. Each call
 * replaces any animation still running, and the view keeps its final scale afterwards.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout

class WatermarkPersonalizedEditMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "WatermarkPersonalizedEditMenuItem"
        const val SCALE_POSITION = 0.5f
        const val DURATION = 100L
    }

    private var scaleAnimation: ScaleAnimation? = null

    fun startScaleAnimation(startScale: Float, toScale: Float) {
        // Cancelling first stops a scale that is still running, so only the latest request drives
        // the view.
        scaleAnimation?.cancel()
        scaleAnimation = ScaleAnimation(
            startScale, toScale, startScale,
            toScale, Animation.RELATIVE_TO_SELF,
            SCALE_POSITION, Animation.RELATIVE_TO_SELF, SCALE_POSITION
        )
            .apply {
                duration = DURATION
                // fillAfter keeps the toScale size after the 100 ms run, so the view does not
                // return to its unscaled size.
                fillAfter = true
            }
        startAnimation(scaleAnimation)
    }
}
