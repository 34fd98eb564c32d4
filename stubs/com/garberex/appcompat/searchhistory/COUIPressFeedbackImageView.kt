// Stand-in for the outside UI library's image with press feedback: an AppCompatImageView that
// shrinks while pressed. Its touch step (a) starts the animation; its animation step (b) applies it.
package com.garberex.appcompat.searchhistory

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

open class COUIPressFeedbackImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private fun animatePress(pressed: Boolean) {
        val reversed = !pressed
        ValueAnimator.ofFloat(1f, PRESSED_SCALE).apply {
            duration = 200L
            addUpdateListener { b(this@COUIPressFeedbackImageView, reversed, it) }
            if (reversed) reverse() else start()
        }
    }

    companion object {
        private const val PRESSED_SCALE = 0.9f

        /** Touch: presses on down, releases on up or cancel; never consumes the touch. */
        @JvmStatic
        fun a(imageView: COUIPressFeedbackImageView, view: View?, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> imageView.animatePress(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> imageView.animatePress(false)
            }
            return false
        }

        /** Animation step: scales the image to the animator's value. */
        @JvmStatic
        fun b(imageView: COUIPressFeedbackImageView, reversed: Boolean, animation: ValueAnimator) {
            val scale = (animation.animatedValue as? Number)?.toFloat() ?: return
            imageView.scaleX = scale
            imageView.scaleY = scale
        }
    }
}
