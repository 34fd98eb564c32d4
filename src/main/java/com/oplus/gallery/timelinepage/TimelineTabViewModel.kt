/*
 * Specializes the shared timeline view model for the timeline tab, fixing its id, container,
 * linkage and affinity sets and task strategy. Picked-day sliding windows get a
 * PickedDayReloadTask, and all other windows use the base reload task. Reload info objects are
 * created lazily and shared by groups of window types, so windows in one group reuse a single
 * TimelineReloadInfo. On resume it reloads the current window, and reloadAllTimeNodes walks every
 * known window type in a fixed order.
 */
package com.oplus.gallery.timelinepage

import android.app.Application
import com.oplus.aiunit.vision.CallbackRouter
import com.oplus.gallery.business_lib.controller.PersonalFilterController
import com.oplus.gallery.business_lib.timeline.thumbnailload.ThumbTaskStrategy
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.EmptySlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.TimeReloadTask
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineReloadInfo
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.isInvalid
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy
import com.oplus.gallery.timelinepage.slidingwindow.PickedDayReloadTask
import com.oplus.gallery.timelinepage.slidingwindow.PickedDaySlidingWindow
import com.oplus.gallery.timelinepage.strategy.TimelineTabTaskConfigStrategy
import com.oplus.gallery.framework.abilities.data.timeline.PickedDayModel
import kotlin.ranges.IntRange

class TimelineTabViewModel(application: Application) : TimelineViewModel(application) {
    override val id: String = "TimelineTab"

    override val container: String = "Tab"

    override val linkages by lazy { LinkageSetProvider() }

    override val affinities by lazy { AffinitySetProvider() }

    /**
     * Lazy, so it captures the swManager value at first read rather than at construction.
     */
    override val taskConfigStrategy: TaskConfigStrategy by lazy { TimelineTabTaskConfigStrategy(swManager) }

    /**
     * Each call creates a new CallbackRouter around this view model.
     */
    override fun getThumbTaskStrategy(): ThumbTaskStrategy = CallbackRouter(this, 12)
    override fun getPersonalFilterController(): PersonalFilterController = personalFilterControllerLazy
    /**
     * Built once on first access from the four time models and this view model's
     * onPersonalFilterRefresh, so getPersonalFilterController always returns this same instance.
     */
    private val personalFilterControllerLazy: PersonalFilterController by lazy {
        PersonalFilterController(
            AlbumModelsSupplier(this),
            this.onPersonalFilterRefresh
        )
    }

    /**
     * Only picked-day windows get a PickedDayReloadTask. Every other window, null included, goes
     * to the base implementation.
     */
    override fun createReloadTask(
        sWindow: BaseSlidingWindow?,
        supportDiff: Boolean,
        from: String?
    ): TimeReloadTask? {
        return if (sWindow is PickedDaySlidingWindow) {
            // The task name comes from the current window, or an EmptySlidingWindow when there is
            // none, while the priority uses sWindow. The window's model must be a PickedDayModel,
            // or the cast throws. Diffing runs only when both the window config and the caller
            // allow it.
            PickedDayReloadTask(
                taskConfigStrategy.getTaskName(swManager?.curWindow ?: EmptySlidingWindow()),
                this,
                taskConfigStrategy.getPriority(this, sWindow),
                from,
                sWindow.swConfig.type,
                sWindow.timelineInfo,
                sWindow.rangeInfo,
                sWindow.model as PickedDayModel,
                sWindow.reloadInfo,
                sWindow.swConfig.supportDiff && supportDiff
            ).apply {
                // Reload results are reported back to this view model.
                reloadCallback = this@TimelineTabViewModel
            }
        } else {
            super.createReloadTask(sWindow, supportDiff, from)
        }
    }

    override fun onResume() {
        super.onResume()
        // supportDiff takes the base method's default value. With no current window, null reaches
        // createReloadTask and the base implementation decides the task.
        refresh(
            task = createReloadTask(
                swManager?.curWindow,
                from = "onResume"
            )
        )
    }

    override fun reloadAllTimeNodes() {
        GLog.d(tag, "reloadAllTimeNodes")
        // Reloads time nodes for every window type that exists, picked and normal, always without
        // diffing. Types with no sliding window are dropped by mapNotNull.
        listOf(
            "DAY",
            "PICKED_YEAR",
            "PICKED_MONTH",
            "PICKED_DAY",
            "YEAR",
            "MONTH",
            "DAY_M"
        ).mapNotNull { swManager?.slidingWindow(it) }.forEach {
            // A null task is skipped.
            createReloadTask(it, false, "reloadAllTimeNodes")?.reloadTimeNodes()
        }
    }

    override fun enlargeContent(sWindow: BaseSlidingWindow): Boolean {
        return listOf(
            "YEAR",
            "MONTH",
            "DAY",
            "DAY_M"
        ).run {
            // True only when the model is resumed, both sWindow and the current window are normal
            // time types, and sWindow has fewer columns per block. For example, a current window
            // of 4 and an sWindow of 3 gives 3 < 4, so the result is true. With no current window,
            // contains(null) is false, so the result is false.
            isResumed() && (contains(sWindow.type) &&
                contains(swManager?.curWindow?.type) &&
                sWindow.swConfig.columnOfBlock <
                (swManager?.curWindow?.swConfig?.columnOfBlock ?: 1))
        }
    }

    override fun setRangeOfFirstLoad(slidingWindow: BaseSlidingWindow) {
        // Only the DAY window gets a first-load visible range.
        if (slidingWindow.type != "DAY") return
        val timelineInfo = slidingWindow.timelineInfo
        slidingWindow.reloadInfo.reloadStartPosition =
            slidingWindow.reloadInfo.reloadStartPosition.coerceAtLeast(0)
        // Covers the first minLoadCount items, capped at the last item. For example, minLoadCount
        // 60 with 25 items gives 0..24.
        val visibleRange =
            0..(timelineInfo.swConfig.minLoadCount - 1).coerceAtMost(slidingWindow.reloadInfo.totalCount - 1)
        // Stops before touching swManager when the range fails isInvalid.
        if (visibleRange.isInvalid()) return
        // With block support, the range runs from the block holding the first item to the block
        // holding the last. Otherwise an empty block range is passed.
        val visibleBlockRange = if (timelineInfo.swConfig.supportBlock) {
            timelineInfo.blockIndexOfItem(visibleRange.first)..
                timelineInfo.blockIndexOfItem(visibleRange.last)
        } else IntRange.EMPTY
        swManager?.setVisibleRange(
            slidingWindow.swConfig.type,
            visibleRange,
            visibleBlockRange
        )
    }

    /**
     * Each group's object is built once and cached in the fields below. PICKED_DAY has its own
     * object built with 1000, PICKED_MONTH and PICKED_YEAR share one built with 240, and the four
     * normal types share one built with CACHE_DATA_ARRAY_SIZE_TIMELINE. Any other type goes to the
     * base class.
     */
    override fun getReloadInfo(type: String) = when (type) {
        "PICKED_DAY" -> {
            pickedDayReloadInfo
                ?: TimelineReloadInfo(1000)
                    .also { pickedDayReloadInfo = it }
        }
        "PICKED_MONTH", "PICKED_YEAR" -> {
            pickedReloadInfo
                ?: TimelineReloadInfo(240)
                    .also { pickedReloadInfo = it }
        }
        "DAY", "YEAR", "DAY_M", "MONTH" -> {
            timeReloadInfo
                ?: TimelineReloadInfo(TimelineTabConfig.CACHE_DATA_ARRAY_SIZE_TIMELINE)
                    .also { timeReloadInfo = it }
        }
        else -> {
            super.getReloadInfo(type)
        }
    }

    /**
     * Setting one of these to null makes the next getReloadInfo call for its group build a fresh
     * instance; a non-null value is returned as it is.
     */
    var timeReloadInfo: TimelineReloadInfo? = null
    var pickedDayReloadInfo: TimelineReloadInfo? = null
    var pickedReloadInfo: TimelineReloadInfo? = null

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
