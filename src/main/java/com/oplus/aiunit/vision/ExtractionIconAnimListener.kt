package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.supertext.core.view.ExtractionIconView

class ExtractionIconAnimListener(val view: ExtractionIconView, val type: Int) : ValueAnimator.AnimatorUpdateListener {

    // Type 0 animates the view's alpha (hiding it at zero); any other type drives an int value and redraws.
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                // For type 0 the animator must produce Float values, or this cast throws.
                val fFloatValue = animation.animatedValue as Float
                view.alpha = fFloatValue
                view.visibility = if (fFloatValue == 0f) 8 else 0
            }
            else -> {
                // For other types the animator must produce Int values; invalidate redraws with
                // the new value.
                view.backgroundColor = animation.animatedValue as Int
                view.invalidate()
            }
        }
    }
}
