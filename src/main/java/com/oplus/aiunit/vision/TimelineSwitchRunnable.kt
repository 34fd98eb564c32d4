/*
 * Runs a timeline tab switch animation to scrollToPosition, choosing the target mode, duration and
 * focus strategy from switchMode.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.timelinepage.TimelineTabFragment
import com.oplus.gallery.timelinepage.strategy.PickedMonthTitle2PickedDayStrategy
import com.oplus.gallery.timelinepage.strategy.TimelineTabSwitchFocusStrategy

class TimelineSwitchRunnable(private val pickedTabFragment: TimelineTabFragment,
                             private val scrollToPosition: Int,
                             private val switchMode: Int) : Runnable {
    override fun run() {
        when (switchMode) {
            // Mode 0 goes to PICKED_DAY with the month-title strategy and leaves the duration at
            // startSwitchAnimation's default.
            0 -> {
                pickedTabFragment.timelineView.startSwitchAnimation(
                    scrollToPosition, "PICKED_DAY",
                    switchStrategy = PickedMonthTitle2PickedDayStrategy(pickedTabFragment.timelineViewModel))
            }
            // Mode 1 goes to PICKED_MONTH using the fragment's switch duration and the focus
            // strategy.
            1 -> {
                pickedTabFragment.timelineView.startSwitchAnimation(
                    scrollToPosition, "PICKED_MONTH", pickedTabFragment.getSwitchDuration(),
                    TimelineTabSwitchFocusStrategy(pickedTabFragment.timelineViewModel))
            }
            else -> {
                // Any other mode, for example 2 or -1, also lands on PICKED_DAY, but with the
                // fragment's duration and the focus strategy.
                pickedTabFragment.timelineView.startSwitchAnimation(
                    scrollToPosition, "PICKED_DAY", pickedTabFragment.getSwitchDuration(),
                    TimelineTabSwitchFocusStrategy(pickedTabFragment.timelineViewModel))
            }
        }
    }
}
