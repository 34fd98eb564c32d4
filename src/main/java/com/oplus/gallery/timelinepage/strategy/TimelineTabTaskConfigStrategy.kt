/*
 * Supplies the task framework with names and priorities for timeline tab load tasks, keyed on the
 * type string of the BaseSlidingWindow passed as the request. Foreground and preload priority both
 * come from computeWindowPriority with the same base of 0, so for a given request they are always
 * equal. That method reads the manager's current window type on every call, so the same request
 * can get a different number after the current window changes. Requests that are not sliding
 * windows get a fixed 100 and the name "LoadTask".
 */
package com.oplus.gallery.timelinepage.strategy

import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.SlidingWindowManager
import com.oplus.gallery.framework.abilities.taskmanage.config.ExecutorConfig
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy

/**
 * slidingWindowManager may be null; priorities then follow the fallback order in
 * computeWindowPriority.
 */
class TimelineTabTaskConfigStrategy(private val slidingWindowManager: SlidingWindowManager?) : TaskConfigStrategy() {

    override fun getExecutorConfig(): ExecutorConfig {
        return ExecutorConfig(true)
    }

    override fun <T> getForegroundPriority(request: T?): Int {
        // Any non-window request, null included, gets 100, which is above every value the window
        // path can return (0 to 6).
        if (request !is BaseSlidingWindow) {
            return 100
        }
        return this.computeWindowPriority(request, 0)
    }

    override fun <T> getPreloadPriority(request: T?): Int {
        if (request !is BaseSlidingWindow) {
            return 100
        }
        return this.computeWindowPriority(request, 0)
    }

    /**
     * Maps each known window type to its own task name; unknown types and non-window requests
     * share "LoadTask".
     */
    override fun <T> getTaskName(request: T?): String {
        if (request !is BaseSlidingWindow) {
            return "LoadTask"
        }
        return when (request.type) {
            "PICKED_DAY" -> "TimelinePickedDayLoad"
            "PICKED_MONTH" -> "TimelinePickedMonthLoad"
            "PICKED_YEAR" -> "TimelinePickedYearLoad"
            "DAY" -> "TimelineDayLoad"
            "MONTH" -> "TimelineMonthLoad"
            "YEAR" -> "TimelineYearLoad"
            "DAY_M" -> "TimelineDayMLoad"
            else -> "LoadTask"
        }
    }

    override fun isAllowBackgroundRefresh(): Boolean {
        return allowBackgroundRefresh
    }

    /**
     * 按当前窗口类型给出各窗口类型的排列顺序，返回 basePriority 加上 window 类型在其中的位置（找不到时为 0）。
     */
    private fun computeWindowPriority(window: BaseSlidingWindow, basePriority: Int): Int {
        // A null manager or null current window gives "INVALID", which falls to the else branch
        // below.
        val curWindowType = this.slidingWindowManager?.curWindow?.type ?: "INVALID"
        // Each list starts with the current type and holds the same seven types, so the result
        // ranges from 0 to 6.
        val typePriorities: List<String> = when (curWindowType) {
            "DAY" -> listOf(
                "DAY", "PICKED_DAY", "YEAR", "PICKED_MONTH", "MONTH", "PICKED_YEAR", "DAY_M"
            )

            "DAY_M" -> listOf(
                "DAY_M", "PICKED_DAY", "YEAR", "PICKED_MONTH", "MONTH", "PICKED_YEAR", "DAY"
            )

            "PICKED_DAY" -> listOf(
                "PICKED_DAY", "DAY", "YEAR", "PICKED_MONTH", "MONTH", "PICKED_YEAR", "DAY_M"
            )

            "MONTH" -> listOf(
                "MONTH", "PICKED_DAY", "PICKED_MONTH", "YEAR", "DAY", "PICKED_YEAR", "DAY_M"
            )

            "PICKED_MONTH" -> listOf(
                "PICKED_MONTH", "PICKED_DAY", "DAY", "YEAR", "MONTH", "PICKED_YEAR", "DAY_M"
            )

            "PICKED_YEAR" -> listOf(
                "PICKED_YEAR", "PICKED_DAY", "DAY", "YEAR", "MONTH", "PICKED_MONTH", "DAY_M"
            )

            "YEAR" -> listOf(
                "YEAR", "PICKED_DAY", "PICKED_MONTH", "PICKED_YEAR", "DAY", "MONTH", "DAY_M"
            )

            else -> listOf(
                "DAY", "PICKED_DAY", "YEAR", "PICKED_MONTH", "MONTH", "PICKED_YEAR", "DAY_M"
            )
        }
        // Worked example: with the current window "MONTH" and a "DAY" request, indexOf gives 4 and
        // the result is 0 + 4 = 4; a type missing from the list scores 0, the same as the current
        // window's own type.
        val typeIndex = typePriorities.indexOf(window.type)
        return basePriority + (if (typeIndex == -1) 0 else typeIndex)
    }

    companion object {
        private const val allowBackgroundRefresh = true
    }
}
