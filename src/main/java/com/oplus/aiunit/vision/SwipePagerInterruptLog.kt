/*
 * Lazily builds a log line with the pager slot and whether the swipe is interrupted.
 */
package com.oplus.aiunit.vision

class SwipePagerInterruptLog(val slot: Int, val shouldInterruptSwipe: Boolean) :
    Function0<String?> {
    override fun invoke(): String? {
        return "[onSwipingPagerInterrupting] slot=" + slot + ", shouldInterruptSwipe=" + shouldInterruptSwipe
    }
}
