// Stand-in for the outside UI library's card row with press feedback: its touch step (a) scales
// the row while pressed.
package com.garberex.appcompat.card

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper

open class COUIPressFeedbackJumpPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    COUIJumpPreference(context, attrs) {
    companion object {
        /** Presses on down, releases on up or cancel; never consumes the touch. */
        @JvmStatic
        fun a(preference: COUIPressFeedbackJumpPreference, helper: COUIPressFeedbackHelper, view: View?, event: MotionEvent?): Boolean {
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> helper.executeFeedbackAnimator(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> helper.executeFeedbackAnimator(false)
            }
            return false
        }
    }
}
