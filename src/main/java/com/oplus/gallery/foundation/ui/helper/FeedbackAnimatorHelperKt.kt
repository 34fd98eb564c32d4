/*
 * Connects touch events to press feedback for both FeedbackAnimatorHelper and
 * COUIPressFeedbackHelper. The view overloads install a touch listener that wraps the helper. The
 * event overloads turn ACTION_DOWN into a press and ACTION_UP or ACTION_CANCEL into a release, and
 * ignore every other action.
 */
@file:JvmName("FeedbackAnimatorHelperKt")

package com.oplus.gallery.foundation.ui.helper

import android.view.MotionEvent
import android.view.View
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.aiunit.vision.TouchDispatchListener
import com.oplus.aiunit.vision.TouchFeedbackListener
import com.oplus.gallery.foundation.util.debug.GLog

fun FeedbackAnimatorHelper.enablePressFeedback(view: View?) {
    // setOnTouchListener replaces any touch listener already on the view, and a null view is left
    // untouched.
    view?.setOnTouchListener(TouchDispatchListener(this@enablePressFeedback, view, 4))
}

fun FeedbackAnimatorHelper.enablePressFeedback(event: MotionEvent) {
    when (event.action) {
        MotionEvent.ACTION_DOWN -> {
            this.executeFeedbackAnimator(
                pressed = true,
            )
        }

        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            this.executeFeedbackAnimator(
                pressed = false,
            )
        }
    }
}

@JvmOverloads
fun COUIPressFeedbackHelper.enablePressFeedback(view: View?, listener: View.OnTouchListener? = null) {
    GLog.v("FeedbackAnimatorHelper", "COUIPressFeedbackHelper.enablePressFeedback onTouch")
    // The optional listener is handed to TouchFeedbackListener together with the helper and the
    // view.
    view?.setOnTouchListener(TouchFeedbackListener(this@enablePressFeedback, listener, view, 1))
}

fun COUIPressFeedbackHelper.enablePressFeedback(event: MotionEvent) {
    when (event.action) {
        MotionEvent.ACTION_DOWN -> {
            this.executeFeedbackAnimator(true)
        }

        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            this.executeFeedbackAnimator(false)
        }
    }
}
