/*
 * Supplies a constant log message for the mask swipe-up event.
 */
package com.oplus.aiunit.vision

object MaskSwipeUpLog : () -> String? {

    override fun invoke(): String? = "[onHandleMessage] onMaskSwipeUp"

}
