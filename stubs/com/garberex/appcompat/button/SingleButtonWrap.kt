// Stand-in for the outside UI library's single-button wrapper: gives a button press feedback of its
// type while attached; release() removes it.
package com.garberex.appcompat.button

import android.view.MotionEvent
import android.widget.Button
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper

open class SingleButtonWrap(private val button: Button, type: Int) {
    private val helper = COUIPressFeedbackHelper(button, type)

    init {
        button.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> helper.executeFeedbackAnimator(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> helper.executeFeedbackAnimator(false)
            }
            false
        }
    }

    fun release() {
        button.setOnTouchListener(null)
    }
}
