/*
 * Fixed log text for ignoring a swipe-up while not showing.
 */
package com.oplus.aiunit.vision

object SwipeUpSkipLog : () -> String? {
    override fun invoke(): String = "[onSwipeUp] skip, not showing"
}
