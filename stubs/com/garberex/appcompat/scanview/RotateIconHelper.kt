// Stand-in for the outside UI library's scan icon touch: presses the icon on down and clicks it on
// up inside the view.
package com.garberex.appcompat.scanview

import android.view.MotionEvent
import android.view.View

object RotateIconHelper {
    private const val PRESSED_SCALE = 0.9f

    @JvmStatic
    fun a(helper: PressFeedbackHelper?, icon: RotateLottieAnimationView?, listener: View.OnClickListener?, view: View, event: MotionEvent): Boolean {
        val target = icon ?: view
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> target.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).start()
            MotionEvent.ACTION_UP -> {
                target.animate().scaleX(1f).scaleY(1f).start()
                if (event.x in 0f..view.width.toFloat() && event.y in 0f..view.height.toFloat()) listener?.onClick(view)
            }
            MotionEvent.ACTION_CANCEL -> target.animate().scaleX(1f).scaleY(1f).start()
        }
        return true
    }
}
