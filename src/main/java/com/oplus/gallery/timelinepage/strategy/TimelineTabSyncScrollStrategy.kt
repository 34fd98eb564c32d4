/*
 * Keeps the timeline tab's presentations scrolled to the same place. When one presentation (the
 * trigger) scrolls, each type that getSyncScrollPresentationList lists for it is aligned by
 * syncScroll. syncScroll picks a method from the pair of type strings. The visible midpoint index
 * is copied directly between fixed types, or between picked year and month. From picked to fixed,
 * a media path is looked up. Otherwise the trigger's timestamp is matched to the follower's
 * nearest time node. Each path ends in scrollItemToCenter on the follower, or in a log when no
 * target is found.
 */
package com.oplus.gallery.timelinepage.strategy

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.ISyncScrollStrategy
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.binarySearch
import com.oplus.gallery.foundation.util.math.center

import kotlin.math.sign

/**
 * TimelineTabSyncScrollStrategy
 */
class TimelineTabSyncScrollStrategy(
    private val viewModel: TimelineViewModel,
    private val myPhotoTypeGetter: () -> String
) : ISyncScrollStrategy {

    /**
     * syncScroll For TimelineTab contains fixedType
     */
    override fun syncScroll(
        trigger: BasePresentation<*>,
        follower: BasePresentation<*>
    ) {
        val FIXED_PRESENTATION_LIST = listOf(
            "YEAR",
            "MONTH",
            "DAY",
            "DAY_M"
        )
        val FIXED_PICKED_PRESENTATION_LIST = listOf(
            "PICKED_YEAR",
            "PICKED_MONTH",
            "PICKED_DAY"
        )
        val PICKED_YEAR_MONTH_PRESENTATION_LIST = listOf(
            "PICKED_YEAR",
            "PICKED_MONTH"
        )
        // Branches are tested in order, so the DAY or DAY_M to PICKED_DAY case is taken before the
        // general group checks, and any pair no group covers falls to syncScrollByTimestamp.
        when {
            listOf(
                "DAY",
                "DAY_M"
            ).contains(trigger.type) && follower.type == "PICKED_DAY" -> {
                // The trigger's center timestamp selects the nearest picked-day node, and then the
                // item inside that node closest in time is searched for.
                val triggerCenterIndex = trigger.layouter.centerItemIndex()
                val triggerItemTimestamp = getItemOrNodeTimestamp(trigger, triggerCenterIndex)
                val followNode =
                    follower.timelineInfo.getNearestTimeNode(triggerItemTimestamp)
                if (followNode != null) {
                    // The direction is the sign of the last minus the first timestamp in the node:
                    // +1 when the items rise in time, -1 when they fall. Multiplying each
                    // comparison by it makes its sign follow item position rather than raw time.
                    // For example, in a falling node an item newer than the trigger gives +1 * -1
                    // = -1.
                    val direction =
                        (getItemTimestamp(follower, followNode.itemRange.last) -
                                getItemTimestamp(follower, followNode.itemRange.first)).sign
                    val nonNullNode = followNode
                    val itemIndex = nonNullNode.itemRange.binarySearch { index ->
                        (getItemTimestamp(follower, index) - triggerItemTimestamp).sign * direction
                    }
                    follower.layouter.scrollItemToCenter(itemIndex)
                    if (TimelineUtils.DEBUG_LOG) {
                        GLog.d(
                            TAG,
                            msgBlock = {
                                "syncScroll. trigger[${trigger.type}]:$triggerCenterIndex" +
                                        " -> follower[${follower.type}]:$itemIndex"
                            }
                        )
                    }
                } else {
                    // With no nearest node the follower is not scrolled; the case is only logged.
                    GLog.e(
                        TAG,
                        msgBlock = {
                            "syncScroll. follower[${follower.type}] haven't nearest TimeNode."
                        }
                    )
                }
            }

            // Between fixed types, and in the next branch between picked year and month, the
            // trigger's visible midpoint index is passed unchanged to the follower.
            FIXED_PRESENTATION_LIST.contains(trigger.type)
                    && FIXED_PRESENTATION_LIST.contains(follower.type) -> {
                syncScrollToCenter(trigger, follower)
            }

            PICKED_YEAR_MONTH_PRESENTATION_LIST.contains(trigger.type)
                    && PICKED_YEAR_MONTH_PRESENTATION_LIST.contains(follower.type) -> {
                syncScrollToCenter(trigger, follower)
            }

            // From picked to fixed, the trigger's anchor item is mapped by its path id to an index
            // in the follower. Any failure clears scrollResult and falls back to
            // syncScrollByTimestamp.
            FIXED_PICKED_PRESENTATION_LIST.contains(trigger.type)
                    && FIXED_PRESENTATION_LIST.contains(follower.type) -> {
                var triggerIndex: Int? = null
                var followIndex = -1
                var scrollResult = true
                // In picked-year the anchor is the cover item of the time node at the center
                // index, and only a non-negative cover is accepted; other picked types use the
                // center of the visible range.
                if (trigger.type == "PICKED_YEAR") {
                    val triggerCenterIndex = trigger.layouter.centerItemIndex()
                    val triggerCover = trigger.timelineInfo.getTimeNode(triggerCenterIndex)?.coverIndex
                    if (triggerCover == null || triggerCover < 0) {
                        GLog.w(
                            TAG,
                            msgBlock = {
                                "syncScroll. trigger[${trigger.type}]'s coverIndex[$triggerCover] is invalid."
                            }
                        )
                    } else {
                        triggerIndex = triggerCover
                    }
                } else {
                    val triggerItemRange = trigger.layouter.visibleItemRange()
                    val index = triggerItemRange.center()
                    if (index == null) {
                        GLog.w(
                            TAG,
                            msgBlock = {
                                "syncScroll. trigger[${trigger.type}]'s visibleItemRange[$triggerItemRange] is invalid."
                            }
                        )
                    }
                    // A null center is assigned as it is, so the null check below sends it to the
                    // fallback.
                    triggerIndex = index
                }
                if (triggerIndex != null) {
                    val viewData = trigger.getViewData(triggerIndex)
                    viewData?.id?.let {
                        followIndex = viewModel.getItemIndexByPath(follower.type, it)
                        val logTriggerIndex = triggerIndex
                        val logFollowIndex = followIndex
                        GLog.d(
                            TAG,
                            msgBlock = {
                                "syncScroll. index: $logTriggerIndex->$logFollowIndex, anchorPath=$it"
                            }
                        )
                        // A negative result means the path is not in the follower's data, so the
                        // timestamp fallback is used instead.
                        if (followIndex >= 0) {
                            follower.layouter.scrollItemToCenter(followIndex)
                        } else {
                            scrollResult = false
                        }
                    } ?: run {
                        scrollResult = false
                    }
                } else {
                    scrollResult = false
                }
                if (!scrollResult) {
                    syncScrollByTimestamp(trigger, follower)
                }
            }

            else -> syncScrollByTimestamp(trigger, follower)
        }
    }

    /**
     * synchronizeScroll To Follow Presentation's vague index
     */
    private fun syncScrollToCenter(trigger: BasePresentation<*>, follower: BasePresentation<*>) {
        val range: IntProgression = trigger.layouter.visibleItemRange()
        // Midpoint of the visible range: 10..20 gives 15. A negative target is logged and the
        // follower is not scrolled.
        val target: Int = (range.first + range.last) / 2
        if (target < 0) {
            GLog.e(
                TAG,
                msgBlock = {
                    "synchronizeScroll. invalid target."
                }
            )
            return
        }
        follower.layouter.scrollItemToCenter(target)
    }

    /**
     * Date taken of the media item at the index in the given type, or 0 when there is no item or
     * no date.
     */
    internal fun getItemTimestamp(presentation: BasePresentation<*>, index: Int): Long {
        return viewModel.getMediaItemByIndex(presentation.type, index)?.dateTakenInMs ?: 0L
    }

    /**
     * Timestamp of the media item, or of its time node when the item has none.
     */
    private fun getItemOrNodeTimestamp(presentation: BasePresentation<*>, index: Int): Long {
        var timestamp: Long = viewModel.getMediaItemByIndex(presentation.type, index)?.dateTakenInMs ?: 0
        // A zero or negative item time, including a missing item, falls back to the item's time
        // node timestamp, and to 0 if that node is missing too.
        if (timestamp <= 0) {
            timestamp = presentation.timelineInfo.timeNodeOfItem(index)?.timestamp ?: 0
        }
        return timestamp
    }

    /**
     * synchronizeScroll By Timestamp
     */
    private fun syncScrollByTimestamp(trigger: BasePresentation<*>, follower: BasePresentation<*>) {
        // Uses the same anchor choice as the picked-to-fixed branch: the cover index for
        // picked-year, the visible-range center otherwise. A null anchor stops the sync.
        val triggerCenterIndex: Int? =
            if (trigger.type == "PICKED_YEAR") {
                val centerIndex = trigger.layouter.centerItemIndex()
                val targetCover = trigger.timelineInfo.getTimeNode(centerIndex)?.coverIndex
                if ((targetCover == null) || (targetCover < 0)) {
                    GLog.w(
                        TAG,
                        msgBlock = {
                            "syncScrollByTimestamp. trigger[${trigger.type}]'s coverIndex[$targetCover] is invalid."
                        }
                    )
                    null
                } else {
                    targetCover
                }
            } else {
                val triggerItemRange = trigger.layouter.visibleItemRange()
                val triggerCenterIndex = triggerItemRange.center()
                if (triggerCenterIndex == null) {
                    // triggerItemRange is invalid
                    GLog.w(
                        TAG,
                        msgBlock = {
                            "syncScrollByTimestamp. trigger[${trigger.type}]'s visibleItemRange[$triggerItemRange] is invalid."
                        }
                    )
                    null
                } else {
                    triggerCenterIndex
                }
            }
        if (triggerCenterIndex == null) {
            return
        }
        val triggerItemTimestamp =
            getItemOrNodeTimestamp(trigger, triggerCenterIndex)
        // There is no search inside the node here; the follower scrolls to the center of the
        // nearest node's item range.
        val followNode = follower.timelineInfo.getNearestTimeNode(triggerItemTimestamp)
        // followNode exists ?
        var isFollowNodeExists = (followNode != null)
        val followItemIndex = followNode?.itemRange?.center()
        if (followItemIndex != null) {
            follower.layouter.scrollItemToCenter(followItemIndex)
        } else {
            isFollowNodeExists = false
        }
        // Success is logged only when TimelineUtils.DEBUG_LOG is set, while a missing node or
        // range is always logged as an error.
        if (isFollowNodeExists) {
            if (TimelineUtils.DEBUG_LOG) {
                GLog.d(
                    TAG,
                    msgBlock = {
                        "syncScrollByTimestamp. trigger[${trigger.type}]:${triggerCenterIndex}" +
                                " -> follower[${follower.type}]:${followItemIndex}"
                    }
                )
            }
        } else {
            GLog.e(
                TAG,
                msgBlock = {
                    "syncScrollByTimestamp. follower[${follower.type}]" +
                            "] haven't nearest TimeNode.".substring(1)
                }
            )
        }
    }

    /**
     * getSyncScrollPresentationList  For TimelineTab contains fixedType
     */
    override fun getSyncScrollPresentationList(currentType: String): List<String> {
        // Picked types sync with the other two picked types plus the my-photo type, read from
        // myPhotoTypeGetter on every call. Each fixed type syncs with the other three fixed types
        // and all three picked types. Any other type gets an empty list, so nothing follows it.
        when (currentType) {
            "PICKED_YEAR" -> {
                return listOf(
                    "PICKED_MONTH",
                    "PICKED_DAY",
                    myPhotoTypeGetter()
                )
            }

            "PICKED_MONTH" -> {
                return listOf(
                    "PICKED_YEAR",
                    "PICKED_DAY",
                    myPhotoTypeGetter()
                )
            }

            "PICKED_DAY" -> {
                return listOf(
                    "PICKED_YEAR",
                    "PICKED_MONTH",
                    myPhotoTypeGetter()
                )
            }

            "DAY" -> {
                return listOf(
                    "YEAR",
                    "MONTH",
                    "DAY_M",
                    "PICKED_YEAR",
                    "PICKED_MONTH",
                    "PICKED_DAY"
                )
            }

            "DAY_M" -> {
                return listOf(
                    "YEAR",
                    "MONTH",
                    "DAY",
                    "PICKED_YEAR",
                    "PICKED_MONTH",
                    "PICKED_DAY"
                )
            }

            "MONTH" -> {
                return listOf(
                    "YEAR",
                    "DAY",
                    "DAY_M",
                    "PICKED_YEAR",
                    "PICKED_MONTH",
                    "PICKED_DAY"
                )
            }

            "YEAR" -> {
                return listOf(
                    "MONTH",
                    "DAY",
                    "DAY_M",
                    "PICKED_YEAR",
                    "PICKED_MONTH",
                    "PICKED_DAY"
                )
            }

            else -> return emptyList()
        }
    }

    companion object {
        private const val TAG = "TIMELINE.TimelineTabSyncScrollStrategy"
    }
}
