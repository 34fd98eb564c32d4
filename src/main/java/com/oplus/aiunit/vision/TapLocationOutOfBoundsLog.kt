/*
 * Fixed lazy log message for a tap that translates to a point outside the on-screen image bounds.
 */
package com.oplus.aiunit.vision

object TapLocationOutOfBoundsLog : Function0<String> {
    override fun invoke(): String {
        return "[notifyLnsViewDataToShow] translateToTapLocation event out of imageBoundOnScreen ！！"
    }
}
