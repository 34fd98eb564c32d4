/*
 * Wraps a newly loaded data snapshot in a DataResult for the paging pipeline and attaches diff
 * events that describe how the new window differs from the previous pipeline result. process reads
 * the load request and the previous context's result from the PipelineContext. It picks one diff
 * strategy based on data-set version, index overlap and window distance, then writes the result
 * into context.result. Once close sets the closed flag, every later process call returns without
 * writing a result. No diff is produced unless lastPipelineContext carries a valid data set to
 * compare against.
 */
package com.oplus.gallery.foundation.gallerypaging.stage

import com.oplus.aiunit.vision.CalcDiffEventsLog
import com.oplus.aiunit.vision.NearRangeDiffEventsLog
import com.oplus.aiunit.vision.SameVersionDiffEventsLog
import com.oplus.aiunit.vision.CalcDiffLogMessage
import com.oplus.aiunit.vision.CalcDiffSkipLog
import com.oplus.aiunit.vision.DataSetVersionLog
import com.oplus.aiunit.vision.DiffCalcLog
import com.oplus.aiunit.vision.DiffEventSimpleMsg
import com.oplus.aiunit.vision.DiffEventsCalcLogMessage
import com.oplus.aiunit.vision.DiffSkipLog
import com.oplus.aiunit.vision.SkipDiffLog
import com.oplus.gallery.foundation.gallerypaging.PLog
import com.oplus.gallery.foundation.gallerypaging.bean.DataResult
import com.oplus.gallery.foundation.gallerypaging.bean.DataSet
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent
import com.oplus.gallery.foundation.gallerypaging.bean.DiffResult
import com.oplus.gallery.foundation.gallerypaging.complement
import com.oplus.gallery.foundation.gallerypaging.loader.PipelineContext
import com.oplus.gallery.foundation.gallerypaging.minDistanceTo
import com.oplus.gallery.foundation.gallerypaging.protocol.IStage
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Apart from the closed flag the stage keeps no state, so each diff is computed against the
 * previous context passed in, not against anything stored here.
 */
internal class DiffStage<KEY : Any, DATA : Any> : IStage<KEY, DATA> {

    companion object {
        private const val TAG = "Paging.DiffStage"
        /**
         * Upper bound on the range distance for which the near-window diff is computed; at or
         * beyond it the version-changed case yields no diff events.
         */
        private const val SLIDING_WINDOW_CALC_DIFF_VALID_SIZE = 100
    }

    /**
     * Written only by close and read at the start of process; nothing resets it, so a closed stage
     * stays closed.
     */
    private val closed = AtomicBoolean(false)

    /**
     * Joins the given diff events into a short ", " separated message.
     */
    internal fun simpleMsg(list: List<DiffEvent>): String =
        list.joinToString(", ", transform = DiffEventSimpleMsg.INSTANCE)

    override fun process(context: PipelineContext<KEY, DATA>) {
        // A closed stage leaves context.result as it was.
        if (closed.get()) {
            PLog.e(TAG) {
                "[process] failed to process , cause paging is closed"
            }
            return
        }

        PLog.i(TAG) {
            "[process] process begin : $context"
        }

        val newSnapshot = context.loadRequest.snapshot
        // Without a usable snapshot there is nothing to wrap in a DataSet, so the method returns
        // before touching context.result.
        if (newSnapshot == null || newSnapshot.isInvalid) {
            PLog.e(TAG) {
                "[process] failed to process , cause newSnapshot is invalid , newSnapshot : $newSnapshot"
            }
            return
        }

        val pagingDiffer = context.loadRequest.environment.pagingDiffer
        // diffEvents stays null whenever no strategy applies; a null list later makes the
        // DiffResult null as well.
        val diffEvents: List<DiffEvent>? = context.loadRequest.snapshot?.let { newData: DataSnapshot<DATA> ->
            val newDataSet: DataSet<DATA> = DataSet.fromDataSnapshot(newData)
            val oldData: DataSet<DATA>? = context.lastPipelineContext?.result?.dataSet
            val newDataRange: IntRange = newDataSet.dataRange
            val oldDataRange: IntRange = oldData?.dataRange ?: IntRange.EMPTY
            val requestIndexKey: Int = context.loadRequest.indexOfKey
            // intersect on two IntRanges yields the set of shared indices, so an empty set means
            // the old and new windows do not overlap.
            val intersectRange = oldDataRange.intersect(newDataRange)
            val requestIndex = context.loadRequest.loadOption.shouldSkipDiff
            val preRequestKey = context.lastPipelineContext?.loadRequest?.indexOfKey

            // [1]. The intersectRange is valid and result not empty
            val isIntersectValid = (intersectRange.contains(requestIndexKey) &&
                (preRequestKey == null || intersectRange.contains(preRequestKey)))

            // [2]. The intersectRange is invalid but range request distance < 100 item
            val log = newDataRange.minDistanceTo(oldDataRange)
            val newVersion = newDataSet.version
            val preVersion = oldData?.version ?: -1L
            val isSameVersion = newVersion == preVersion
            val isVersionChanged = !isSameVersion
            // A missing or invalid previous data set leaves nothing to diff against, so the new
            // window is delivered with no events.
            if (oldData == null || oldData.isInvalid) {
                PLog.i(TAG, null, DiffSkipLog(oldData))
                null
            } else if (requestIndex) {
                PLog.e(TAG, null, SkipDiffLog(requestIndex))
                null
            } else {
                // With equal versions no item-level diff is run; only indices entering or leaving
                // the window get ChangeEvents, first the parts of the new range outside the old,
                // then the parts of the old range outside the new.
                if (isSameVersion) {
                    PLog.i(TAG, null, DataSetVersionLog(newDataSet))
                    newDataSet.dataRange.complement(oldData.dataRange).map {
                        DiffEvent.ChangeEvent(start = it.first, count = it.count())
                    }.toMutableList().apply {
                        val oldComplementRangeList = oldData.dataRange
                        oldComplementRangeList.complement(newDataSet.dataRange).forEach {
                            add(DiffEvent.ChangeEvent(start = it.first, count = it.count()))
                        }
                    }.also {
                        PLog.i(TAG, null, SameVersionDiffEventsLog(this, it, oldData, newDataSet))
                    }
                } else if (isVersionChanged && isIntersectValid) {
                    PLog.i(
                        TAG,
                        null,
                        CalcDiffLogMessage(oldData, newDataSet, requestIndexKey, oldDataRange, newDataRange)
                    )
                    mutableListOf<DiffEvent>().apply {
                        // Overlap bounds: old 100..199 and new 150..249 give 150..199;
                        // isIntersectValid ensures the overlap holds the request key, so it is
                        // never empty here.
                        val newDataRangeStart = max(newDataSet.dataRange.first, oldData.dataRange.first)
                        val newDataRangeEnd = min(newDataSet.dataRange.last, oldData.dataRange.last)
                        val newRangeOfIntersect = IntRange(newDataRangeStart, newDataRangeEnd)
                        // Positions with no loaded item are dropped rather than kept as gaps.
                        val newDataSubRangeList = newRangeOfIntersect.mapNotNull { position ->
                            newDataSet[position]
                        }

                        val oldDataSubRangeList = newRangeOfIntersect.mapNotNull { position ->
                            oldData[position]
                        }
                        // The differ works on list-relative indices, so each event is shifted by
                        // the overlap start; with overlap 150..199 an event at 3 becomes 153.
                        val diffEventList = pagingDiffer.calculateDiff(oldDataSubRangeList, newDataSubRangeList).orEmpty().map {
                            val offset = newRangeOfIntersect.first
                            it.offset(offset)
                        }
                        addAll(diffEventList) // addAll intersect diff

                        // Indices covered by only one of the two windows are reported as
                        // ChangeEvents, not as adds or removes.
                        newDataSet.dataRange.complement(oldData.dataRange).forEach {
                            add(DiffEvent.ChangeEvent(start = it.first, count = it.count()))
                        }

                        oldData.dataRange.complement(newDataSet.dataRange).forEach {
                            add(DiffEvent.ChangeEvent(start = it.first, count = it.count()))
                        }

                        // A change in totalCount is reported at the tail: old total 500 with old
                        // range 100..199 and new total 520 gives AddEvent(start = 200, count =
                        // 20), and a new total of 480 with the new range ending at 199 gives
                        // RemoveEvent(start = 200, count = 20).
                        val totalChange = abs(newDataSet.totalCount - oldData.totalCount)
                        val insertRemoveEvent = when {
                            newDataSet.totalCount > oldData.totalCount -> {
                                val startPosition = oldData.dataRange.last + 1
                                DiffEvent.AddEvent(start = startPosition, count = totalChange)
                            }

                            newDataSet.totalCount < oldData.totalCount -> {
                                val startPosition = newDataSet.dataRange.last + 1
                                DiffEvent.RemoveEvent(start = startPosition, count = totalChange)
                            }

                            else -> {
                                null
                            }
                        }

                        insertRemoveEvent?.let {
                            add(it)
                        }
                    }.also {
                        PLog.i(TAG, null, DiffCalcLog(this, it, oldData, newDataSet))
                    }
                } else if (isVersionChanged && log < SLIDING_WINDOW_CALC_DIFF_VALID_SIZE) {
                    PLog.i(
                        TAG,
                        null,
                        DiffEventsCalcLogMessage(oldData, log, newDataSet, requestIndexKey, oldDataRange, newDataRange)
                    )
                    mutableListOf<DiffEvent>().apply {
                        val oldDataRangeStart = oldData.dataRange.first
                        // 1. first add prepend event
                        val newDataRangeStart = newDataSet.dataRange.first
                        // Compares window starts: old start 50 and new start 80 give -30, an
                        // AddEvent of 30 at position 0, while old start 80 and new start 50 give a
                        // RemoveEvent of 30 at 0.
                        val diffMinIndex = oldDataRangeStart - newDataRangeStart
                        if (diffMinIndex != 0) {
                            if (diffMinIndex < 0) { // add
                                add(DiffEvent.AddEvent(start = 0, count = abs(diffMinIndex)))
                            } else { // remove
                                add(DiffEvent.RemoveEvent(start = 0, count = abs(diffMinIndex)))
                            }
                        }
                        // 2. add diff
                        val newDataSubRangeList = newDataSet.data
                        val oldDataSubRangeList = oldData.data
                        // Unlike the overlap branch, the whole data lists of both windows are
                        // diffed, and events are offset by the new range start.
                        val diffEventList = pagingDiffer.calculateDiff(oldDataSubRangeList, newDataSubRangeList).orEmpty().map {
                            val offset = newDataSet.dataRange.first
                            it.offset(offset)
                        }
                        addAll(diffEventList)
                        // 3. add append event
                        val newDataTotal = newDataSet.totalCount
                        val oldDataTotal = oldData.totalCount
                        // These count the items after each window's last index: new total 300 with
                        // last 199 leaves 100, old total 300 with last 149 leaves 150, so a
                        // RemoveEvent of 50 starts at 200.
                        val newDataRangeEnd = newDataTotal - 1 - newDataSet.dataRange.last
                        val oldDataRangeEnd = oldDataTotal - 1 - oldData.dataRange.last
                        val appendDiffAbs = abs(newDataRangeEnd - oldDataRangeEnd)
                        val startPosition = newDataSet.dataRange.last + 1 // first item position in range last
                        if (newDataRangeEnd != oldDataRangeEnd) {
                            if (newDataRangeEnd < oldDataRangeEnd) { // delete
                                add(DiffEvent.RemoveEvent(start = startPosition, count = appendDiffAbs))
                            } else { // add
                                add(DiffEvent.AddEvent(start = startPosition, count = appendDiffAbs))
                            }
                        }
                    }.also {
                        PLog.i(TAG, null, NearRangeDiffEventsLog(this, it, oldData, newDataSet))
                    }
                } else if (isVersionChanged && log >= SLIDING_WINDOW_CALC_DIFF_VALID_SIZE) {
                    PLog.i(
                        TAG,
                        null,
                        CalcDiffEventsLog(
                            oldData, log, newDataSet, requestIndexKey, oldDataRange, newDataRange
                        )
                    )
                    null
                } else {
                    // Logs the inputs that matched no branch and yields no events.
                    PLog.e(TAG, null, CalcDiffSkipLog(newDataSet, oldData, requestIndex, requestIndexKey))
                    null
                }
            }
        }

        // The result's DataSet comes from a second fromDataSnapshot call on the same snapshot, not
        // from the one built inside the diff block.
        val newDataSnapshot: DataSet<DATA> = DataSet.fromDataSnapshot(newSnapshot)
        val oldDataSnapshot: DataSet<DATA>? = context.lastPipelineContext?.result?.dataSet
        val options = context.loadRequest.loadOption

        // A DiffResult needs both an event list and an old data set, and it records both versions
        // so that consumers can tell which pair of data sets the events connect.
        val diffResult = if (diffEvents != null && oldDataSnapshot != null) {
            val oldVersion = oldDataSnapshot.version
            val newVersion = newDataSnapshot.version
            DiffResult(oldVersion = oldVersion, newVersion = newVersion, diffEvents = diffEvents)
        } else {
            null
        }

        val indexOfKey = context.loadRequest.indexOfKey
        val result = DataResult(
            option = options,
            indexOfKey = indexOfKey,
            dataSet = newDataSnapshot,
            diffResult = diffResult
        )
        // Later contexts read a result like this one through lastPipelineContext?.result as their
        // old data set.
        context.result = result

        PLog.i(TAG) {
            "[process] process finished : $context"
        }
    }

    internal fun close() {
        // A second close only logs an error; the flag stays true.
        if (closed.get()) {
            PLog.e(TAG) {
                "[close] already close ! should not close it again ."
            }
            return
        }

        PLog.i(TAG) {
            "[close] close stage"
        }

        closed.set(true)
    }
}
