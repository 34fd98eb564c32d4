/*
 * Builds the timeline's sliding windows and presentations, then schedules a relayout. The windows
 * must reach the view model before the presentations are checked, because the check compares
 * against the view model's window count.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.timelinepage.TimelineTabFragment
import kotlin.jvm.internal.Lambda

class TimelineWindowsSetupLambda(private val fragment: TimelineTabFragment) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean {
        val slidingWindows = this@TimelineWindowsSetupLambda.fragment.onCreateSlidingWindows()
        this@TimelineWindowsSetupLambda.fragment.timelineViewModel.updateSlidingWindows(slidingWindows)
        val presentations = this@TimelineWindowsSetupLambda.fragment.onCreatePresentations()
        // Throws IllegalStateException when the counts differ, for example 3 presentations against
        // 4 windows, before the view receives anything.
        check(presentations.size == this@TimelineWindowsSetupLambda.fragment.timelineViewModel.windowCount()) { "Presentations size should equals to slidingWindows size." }
        this@TimelineWindowsSetupLambda.fragment.timelineView.updatePresentations(presentations)
        // Returns the result of postDelayed, which is true when the relayout was queued to run 500
        // ms later.
        return this@TimelineWindowsSetupLambda.fragment.timelineView.postDelayed({ this@TimelineWindowsSetupLambda.fragment.timelineView.requestLayout() }, 500)
    }

    companion object {
        /** The relayout that [invoke] posts once the presentations are in place. */
        @JvmStatic
        fun requestTimelineLayout(fragment: TimelineTabFragment) = fragment.timelineView.requestLayout()
    }
}
