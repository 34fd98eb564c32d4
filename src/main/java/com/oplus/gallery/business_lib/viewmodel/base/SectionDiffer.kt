/*
 * Turns DiffUtil results into a list of pending UpdateEvents that can be replayed later.
 * calculateDiff runs DiffUtil and records each reported operation in a fresh DiffUpdateListener,
 * with every position shifted by the given offset. When too many items before the visible range
 * would be removed, it replaces all removal events with one block removal around the visible area.
 * The events stay in the shared updateListener until dispatchUpdateEventsTo replays them in order
 * and clears them. Because each calculateDiff swaps in a new listener, any events not yet
 * dispatched are dropped.
 */
package com.oplus.gallery.business_lib.viewmodel.base

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.length

import kotlin.math.min

/**
 * 不连续区间增量更新算法
 */
class SectionDiffer<T>(val spanCount: Int, invisibleRemoveThreshold: Long) {
    /**
     * Stores DiffUtil callbacks as UpdateEvents and adds offset to every position; -1 marks an
     * index or count that the operation does not use.
     */
    class DiffUpdateListener(
        val visibleRange: IntRange = IntRange.EMPTY,
        private val offset: Int = -1,
    ) : ListUpdateCallback {

        /**
         * Events are kept in the order DiffUtil reported them; SectionDiffer edits, replays and
         * clears this list directly.
         */
        val events = mutableListOf<UpdateEvent>()

        /**
         * The number of removed items that sat before visibleRange.first, which
         * transferInvisibleRemoval compares against the threshold.
         */
        var invisibleRemoveCount: Int = 0
            private set

        override fun onInserted(position: Int, count: Int) {
            (position + offset).also {
                events.add(UpdateEvent(Operation2.INSERT, -1, it, count))
            }
        }

        override fun onRemoved(position: Int, count: Int) {
            (position + offset).also {
                val isPrevInvisible = it < visibleRange.first
                events.add(UpdateEvent(Operation2.REMOVE, it, -1, count))
                if (isPrevInvisible) {
                    // Only the part of the removal that lies before the visible start is counted:
                    // with the visible range at 10..20, a removal of 5 at shifted position 7 adds
                    // min(5, 3) = 3.
                    invisibleRemoveCount += min(count, visibleRange.first - it)
                }
            }
        }

        /**
         * Count is -1 because a move always covers a single item.
         */
        override fun onMoved(fromPosition: Int, toPosition: Int) {
            events.add(
                UpdateEvent(
                    Operation2.MOVE,
                    fromPosition + offset,
                    toPosition + offset,
                    -1
                )
            )
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            (position + offset).also {
                // A change keeps its position, so the shifted index is used for both from and to.
                events.add(UpdateEvent(Operation2.CHANGE, it, it, count))
            }
        }

        /**
         * Gives a compact log form with inclusive ends; for example, an insert of 3 at 5 prints as
         * " I3[5->7]".
         */
        override fun toString(): String {
            val builder = StringBuilder("DiffUpdateListener: offset[").append(offset).append(']')
            for (event in events) {
                when (event.operation) {
                    Operation2.INSERT -> {
                        builder.append(
                            StringBuilder(" I").append(event.count).append('[').append(event.toIndex)
                                .append("->").append(event.toIndex + event.count - 1).append(']')
                        )
                    }

                    Operation2.REMOVE -> {
                        builder.append(
                            StringBuilder(" R").append(event.count).append('[').append(event.fromIndex)
                                .append("->").append(event.fromIndex + event.count - 1).append(']')
                        )
                    }

                    Operation2.MOVE -> {
                        builder.append(
                            StringBuilder(" M[$").append(event.fromIndex).append("->").append(event.toIndex).append(']')
                        )
                    }

                    Operation2.CHANGE -> {
                        builder.append(
                            StringBuilder(" C").append(event.count).append('[').append(event.fromIndex)
                                .append("->").append(event.fromIndex + event.count - 1).append(']')
                        )
                    }
                }
            }
            return builder.toString()
        }
    }

    private var updateListener: DiffUpdateListener = DiffUpdateListener()

    private var invisibleRemoveThreshold: Int = 108

    /**
     * 计算元素变化差异
     * @param visibleRange 当前列表可视范围
     * @param afterStart 变更后新数据的起始索引
     * @param afterEnd 变更后新数据的结束索引（不含）
     * @param diffCallback 集合元素判定回调
     */
    fun calculateDiff(
        offset: Int,
        visibleRange: IntRange,
        afterStart: Int,
        afterEnd: Int,
        diffCallback: DiffUtil.Callback
    ) {
        val timeMillis = System.currentTimeMillis()
        val result = DiffUtil.calculateDiff(diffCallback)
        val consume = System.currentTimeMillis() - timeMillis
        // The new listener replaces the previous one, so any events left from an earlier diff that
        // was not dispatched are lost.
        updateListener = DiffUpdateListener(visibleRange, offset)
        result.dispatchUpdatesTo(updateListener)
        GLog.d(TAG, "calculateDiff: $updateListener, consume=$consume")
        // Runs after the log line, so the log shows the raw DiffUtil events before any rewrite.
        transferInvisibleRemoval(updateListener, afterStart, afterEnd)
    }

    /**
     * 不可见item大量删除时，进行删除优化计算。
     */
    private fun transferInvisibleRemoval(
        differ: DiffUpdateListener,
        afterStart: Int,
        afterEnd: Int
    ) {
        GLog.d(TAG, "transferInvisibleRemoval: invisibleRemoveCount=${differ.invisibleRemoveCount}")
        // At or below the threshold, the DiffUtil events are kept as they are.
        if (differ.invisibleRemoveCount <= invisibleRemoveThreshold) {
            return
        }

        // 1. 寻找需要优化的删除序列范围
        val removeEventBoundaries = mutableListOf<UpdateEvent>()
        var insertCount = 0
        for (event in differ.events) {
            when (event.operation) {
                Operation2.REMOVE -> {
                    removeEventBoundaries.add(event)
                }

                Operation2.INSERT -> {
                    // Inserted items are summed because they add to the size of the new data used
                    // below.
                    insertCount += event.count
                }

                else -> {
                    // do nothing
                }
            }
        }

        // 2. 移除所有删除事件，改为删除可视范围前后各扩展spanCount的数据
        differ.events.removeAll(removeEventBoundaries)
        // By default the single removal covers the visible range plus spanCount items on each
        // side: a visible length of 30 with spanCount 4 gives a count of 38, starting 4 before the
        // visible start.
        var fromIndex: Int = differ.visibleRange.first - spanCount
        var removeCount: Int = differ.visibleRange.length() + 2 * spanCount

        // 3. 移除不可见数据
        val afterMaxSize = (afterEnd - afterStart).coerceAtLeast(0) + insertCount
        // When the new data (afterEnd - afterStart, clamped at zero, plus inserted items) is
        // larger than that window and starts before the visible end, the removal instead ends at
        // visibleRange.last. For example, a visible range of 100..129 with afterMaxSize 50 gives
        // fromIndex 80 and a count of 50.
        if (removeCount < afterMaxSize && afterStart < differ.visibleRange.last) {
            fromIndex = (differ.visibleRange.last - afterMaxSize + 1).coerceAtLeast(0)
            removeCount = afterMaxSize
        }
        // The removal is appended after the remaining insert, move and change events, so it is
        // replayed last.
        differ.events.add(UpdateEvent(Operation2.REMOVE, fromIndex, -1, removeCount))
    }

    /**
     * Replays pending events in the order they were recorded, passing each operation the index it
     * uses, then clears them so that a second call sends nothing.
     */
    fun dispatchUpdateEventsTo(updateEventsCallback: UpdateEventsCallback) {
        GLog.d(TAG, "dispatchUpdateEventsTo. size=" + updateListener.events.size + ", " + updateListener)
        for (event in updateListener.events) {
            when (event.operation) {
                Operation2.REMOVE -> updateEventsCallback.onRemoved(event.fromIndex, event.count)
                Operation2.INSERT -> updateEventsCallback.onInserted(event.toIndex, event.count)
                Operation2.MOVE -> updateEventsCallback.onMoved(event.fromIndex, event.toIndex)
                Operation2.CHANGE -> updateEventsCallback.onChanged(event.fromIndex, event.count)
            }
        }
        updateListener.events.clear()
    }

    fun hasPendingEvents(): Boolean {
        return updateListener.events.isNotEmpty()
    }

    /**
     * Replaces all pending events with one event at index 0: an offset of 3 becomes an insert of
     * 3, an offset of -2 becomes a removal of 2, and 0 leaves no events.
     */
    fun resetToInsertOrRemoveEvent(offset: Int) {
        GLog.d(TAG) { "resetUploadEventToSingleInsertOrRemove:: offset = $offset" }
        updateListener.events.clear()
        if (offset > 0) {
            updateListener.events.add(UpdateEvent(Operation2.INSERT, -1, 0, offset))
        } else if (offset < 0) {
            updateListener.events.add(UpdateEvent(Operation2.REMOVE, 0, -1, -offset))
        }
    }

    /**
     * Drops pending events without dispatching them; the listener and its visible range are kept.
     */
    fun clear() {
        updateListener.events.clear()
    }

    override fun toString(): String {
        return StringBuilder("SectionDiffer.").append(updateListener)
            .toString()
    }

    companion object {
        private const val TAG = "SectionDiffer"
    }

    enum class Operation2 {
        REMOVE,

        INSERT,

        MOVE,

        CHANGE,
    }

    /**
     * equals and hashCode use all four fields, so events with the same operation and numbers are
     * equal, which removeAll in transferInvisibleRemoval relies on.
     */
    class UpdateEvent(
        val operation: Operation2,
        val fromIndex: Int,
        val toIndex: Int,
        val count: Int,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateEvent) return false

            if (operation != other.operation) return false
            if (fromIndex != other.fromIndex) return false
            if (toIndex != other.toIndex) return false
            if (count != other.count) return false

            return true
        }

        override fun hashCode(): Int {
            var result = operation.hashCode()
            result = 31 * result + fromIndex.hashCode()
            result = 31 * result + toIndex.hashCode()
            result = 31 * result + count.hashCode()
            return result
        }

        override fun toString(): String {
            return StringBuilder("UpdateEvent(operation=").append(operation).append(", fromIndex=").append(fromIndex)
                .append(", toIndex=").append(toIndex).append(", count=").append(count).append(')')
                .toString()
        }

    }

    /**
     * Receives the events from dispatchUpdateEventsTo; positions already include the calculateDiff
     * offset or the rules of the removal rewrite and the reset.
     */
    interface UpdateEventsCallback {
        /**
         * @param position range中指定的开始位置
         * @param count range中枚举的元素的个数
         */
        fun onInserted(position: Int, count: Int)

        /**
         * @param fromPosition range中指定的开始位置
         * @param toPosition 移动后的位置
         */
        fun onMoved(fromPosition: Int, toPosition: Int)

        /**
         * @param position range中指定的开始位置
         * @param count range中枚举的元素个数
         */
        fun onRemoved(position: Int, count: Int)

        /**
         * Position is the shifted start and count is the number of changed items; DiffUtil
         * payloads are not passed on.
         */
        fun onChanged(position: Int, count: Int)
    }
}
