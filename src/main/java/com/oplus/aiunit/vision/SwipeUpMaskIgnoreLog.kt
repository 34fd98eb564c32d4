/*
 * Supplies a fixed log message for ignoring swipe-up mask handling.
 */
package com.oplus.aiunit.vision

object SwipeUpMaskIgnoreLog : () -> String? {
    override fun invoke(): String? {
        return "[onSwipeUpMask] ignore, can 't get new page display"
    }
}
