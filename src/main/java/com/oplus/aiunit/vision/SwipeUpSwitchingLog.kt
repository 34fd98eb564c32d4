/*
 * Supplies a fixed message that logs an ignored swipe-up during a display switch.
 */
package com.oplus.aiunit.vision

object SwipeUpSwitchingLog : Function0<String> {
    override fun invoke(): String {
        return "[onSwipeUpMask] ignore, is switching display"
    }
}
