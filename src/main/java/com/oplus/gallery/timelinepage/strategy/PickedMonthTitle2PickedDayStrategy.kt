/*
 * Moves focus from a picked-month title into the picked-day presentation by time. It takes the
 * month of the selected item and finds the day node nearest to the end of that month. From that
 * node it picks the end that holds the later photo, and syncPosition centers that item. A missing
 * item or node returns (-1, -1), which leaves the target unscrolled.
 */
package com.oplus.gallery.timelinepage.strategy

import com.oplus.gallery.business_lib.timeline.data.dateTakenInMs
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.ISwitchFocusStrategy
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.foundation.util.debug.GLog

import java.util.Calendar

import kotlin.math.sign

class PickedMonthTitle2PickedDayStrategy(val viewModel: TimelineViewModel) : ISwitchFocusStrategy {

    override fun syncPosition(
        fromPresentation: BasePresentation<*>,
        fromIndex: Int,
        toPresentation: BasePresentation<*>,
        toIndex: Int
    ) {
        if (toIndex <= -1) {
            return
        }
        toPresentation.layouter.scrollItemToCenter(toIndex)
    }

    override fun findFocusIndex(
        index: Int,
        from: BasePresentation<*>,
        to: BasePresentation<*>
    ): Pair<Int, Int> {
        val tail = -1
        var indexCandidate: Int = index
        val sourceMediaItem = from.timelineInfo.getActiveData(index)
        if (sourceMediaItem == null) {
            return Pair(tail, tail)
        }
        val lastTimeInSameMonth =
            getLastTimeInSameMonth(sourceMediaItem.dateTakenInMs())
        var lastDayNearestTimeNode =
            to.timelineInfo.getNearestTimeNode(lastTimeInSameMonth)
        var itemRange = lastDayNearestTimeNode?.itemRange
        itemRange ?: return Pair(tail, tail)
        val dataViewLast = viewModel.getMediaItemByIndex(
            to.type,
            itemRange.last
        )
        // A missing item counts as time 0, so the direction test below then compares against zero.
        val lastTimeLast = dataViewLast?.dateTakenInMs ?: 0L

        val dataViewFirst = viewModel.getMediaItemByIndex(
            to.type,
            itemRange.first
        )
        val lastTimeFirst = dataViewFirst?.dateTakenInMs ?: 0L
        val nodeDateDiff = lastTimeLast - lastTimeFirst
        // A positive difference means the node's items rise in time, so the last index is the
        // latest; otherwise, including equal times, the first index is taken.
        indexCandidate =
            if (nodeDateDiff.sign > 0) {
                itemRange.last
            } else {
                itemRange.first
            }
        return Pair(index, indexCandidate)
    }

    private fun getLastTimeInSameMonth(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val input = calendar.time.toString()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        // Calendar is lenient by default, so month + 1 of December rolls into January of the next
        // year. One hour is then subtracted: any time in March becomes 1 April 00:00:00 minus one
        // hour, 31 March 23:00, in the default time zone.
        calendar.set(year, month + 1, 1, 0, 0, 0)
        calendar.timeInMillis = calendar.timeInMillis - 1000 * 60 * 60
        GLog.d(TAG, "getLastDayTimeInSameMonth. inputTime=$input, outputTime=${calendar.time}")
        return calendar.timeInMillis
    }

    companion object {
        private const val TAG = "TIMELINE.PickedMonthTitle2PickedDayStrategy"
    }
}
